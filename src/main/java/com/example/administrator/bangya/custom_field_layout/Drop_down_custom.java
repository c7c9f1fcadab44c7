/*
 * Builds a selection row with a title on the left and a right-aligned value text, then appends it
 * to the container. Taps on the value are reported through the Returninter callback together with
 * the field's tag. Callers change the shown choice with setText and identify the field by getTag.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.utils.Utils;

public class Drop_down_custom {
	LinearLayout linearLayout;
	Context context;
TextView textView1;

	public Drop_down_custom(Context context,LinearLayout linearLayout,String title,String hint,String tag,boolean isAddPop,boolean isEmergency,boolean isRequired,String colro){
		this.context=context;
		this.linearLayout=linearLayout;
		this.createView(title, hint, tag,isAddPop,isEmergency,isRequired,colro);
	}

	public void createView(String title,String hint, String tag, boolean isAddPop, boolean isEmergency,boolean isRequired,String colro){
		// Null title and hint become empty strings, so the concatenations and hint.equals below
		// can't throw.
		if (title==null){
			title="";
		}if (hint==null){
			hint = "";
		}

		LinearLayout linearLayout2= new LinearLayout(context);
		linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		int rowHeight=Utils.dipToPixel(context,43);
		linearLayout2.setMinimumHeight(rowHeight);

		TextView textView = new TextView(context);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.topMargin=layoutParams.bottomMargin= Utils.dipToPixel(context,14);
        textView.setLayoutParams(layoutParams);
		textView.setText(title);
		textView.setTextColor(Color.parseColor(colro));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(13);
		textView1 = new TextView(context);
		LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 1;
        layoutParams1.topMargin=layoutParams1.bottomMargin= Utils.dipToPixel(context,14);
        textView1.setLayoutParams(layoutParams1);
		textView1.setHintTextColor(Color.parseColor("#b1b1b1"));
		textView1.setTag(tag);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float density = displayMetrics.density;
		// The value may take at most 40% of the screen width, e.g. 432 px on a 1080 px screen, so
		// a long choice wraps instead of pushing the title out.
		int width = (int) (displayMetrics.widthPixels*0.4);
		textView1.setMaxWidth(width);
		textView1.setTextColor(Color.parseColor("#333333"));
		textView1.setHint(hint);
		textView1.setTextSize(13);
		
		linearLayout2.addView(textView);
		linearLayout2.addView(textView1);
		
		// The asterisk is added only to the displayed title. The local title stays unchanged, so
		// the placeholder below is built without it.
		if (isRequired) {
			textView.setText(title+"*");
			Utils.setTVColor(textView.getText().toString(),'*','*',Color.RED, textView);
		}

		// Unless the field is an emergency one, the hint is also shown as the current value. When
		// isEmergency is true, only the hint appears.
		if (isEmergency) {

		}else {

			textView1.setText(hint);
		}
		// An empty hint falls back to a select prompt built from the title, e.g. the title "City"
		// gives that prompt followed by "City".
		if (hint.equals("")){
			textView1.setHint("请选择"+title);
		}
		textView1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.RIGHT);
		
		linearLayout.addView(linearLayout2);
		if(isAddPop){

			textView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// returninter is read at tap time, so setReturninter may be called after
					// construction. With no callback set, the tap is ignored.
					if (returninter!=null) {
						returninter.ret(getTag());
					}
				}
			});
		}
	}
	public Returninter returninter;

	public Returninter getReturninter() {
		return returninter;
	}

	public void setReturninter(Returninter returninter) {
		this.returninter = returninter;
	}
	public interface Returninter{
	public void ret(String type);
}
	public void setText(String text){
		textView1.setText(text);
	}
	
	/**
	 * textView1 gets no id in this class, so this returns whatever id has been set on it
	 * elsewhere, if any.
	 */
	public int getId(){
		return textView1.getId();
	}
	public String getTag(){
		return (String) textView1.getTag();
	}

}
