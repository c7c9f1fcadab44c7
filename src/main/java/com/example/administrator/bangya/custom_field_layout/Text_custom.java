/*
 * Builds a labelled input row in code, a weighted title TextView beside a right-aligned EditText,
 * and appends it to the caller's LinearLayout from the constructor. For numeric fields that start
 * with a value, a TextWatcher replaces the whole prefilled text with the first character typed.
 * Tapping a numeric field rearms that replacement. Every text change is reported through the
 * optional Returninter, using the field name held in the EditText tag.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.utils.Utils;

public class Text_custom {
    public boolean isdigtal;
    Context context;
    LinearLayout linearLayout;
public EditText editText;
    /**
     * True while the next insertion into a numeric field should replace the whole text. It is set
     * by a non-empty starting value or a tap, and cleared once the replacement happens.
     */
    boolean isdiyici;

    public interface Returninter
    {
        void ret(String name,String value);

    }

    public Text_custom.Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    /**
     * Either isdigtal or isdigtal2 makes the field numeric. createView can only switch the flag
     * on, never off.
     */
    public Text_custom(Context context, LinearLayout linearLayout,String title,String value,int capaclass,boolean isdigtal,boolean isdigtal2,String name,boolean isreadOnly,boolean isheaderandconten,boolean isbitzhifu,String color){
        this.isdigtal=isdigtal;
        this.context=context;
        this.linearLayout=linearLayout;
        createView(title,value,capaclass,isdigtal2,name,isreadOnly,isheaderandconten,isbitzhifu,color);
    }
    public void createView(String title, String value, int capacity, boolean isdigtal2, String name, boolean isreadOnly, boolean isheaderandconten, boolean isbitzhifu, String color)
    {
        if(isdigtal2)
            isdigtal=true;
        if(title==null)
            title="";
        if(value==null)
            value="";
        // This is set even when value ends up only as the hint. In that case the field is empty,
        // and the replacement just keeps the single typed character.
        if(!value.equals(""))
            isdiyici=true;
        LinearLayout linearLayout1=new LinearLayout(context);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        int dip= Utils.dipToPixel(context, 43);
        linearLayout1.setMinimumHeight(dip);

        TextView textView=new TextView(context);
        // Zero width with weight 1 lets the title take whatever horizontal space the EditText
        // leaves.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0,dip);
        layoutParams.weight=1;
        textView.setLayoutParams(layoutParams);
        textView.setHeight(dip);
        textView.setText(title);
        textView.setTextColor(Color.parseColor(color));

        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(13);


         editText=new EditText(context);
        editText.setTag(name);


        editText.setRight(dip);
        editText.setMinHeight(dip);
        if(isdigtal) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // When isheaderandconten is false, this default hint is overwritten by value. So value
        // becomes either the text or the hint, never both.
        editText.setHint("请输入"+title);
        if(isheaderandconten)
        editText.setText(value);
        else
            editText.setHint(value);

        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // The input is capped at 42.2% of the screen width. For example, 1080 px wide gives (int)
        // 455.76 = 455 px.
        int width = (int) (dm.widthPixels*0.422);
        editText.setMaxWidth(width);
        editText.setHintTextColor(Color.parseColor("#b1b1b1"));
        editText.setBackgroundColor(Color.parseColor("#ffffff"));
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setTextSize(13);

        linearLayout1.addView(textView);
        linearLayout1.addView(editText);

        if (isbitzhifu) {
            textView.setText(title+"*");
            Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED, textView);
        }

        editText.setGravity(Gravity.RIGHT);
        // A non-focusable EditText cannot receive keyboard input, so the row is display-only
        // unless isreadOnly is true.
        if(!isreadOnly)
            editText.setFocusable(false);

        linearLayout.addView(linearLayout1);

        // On the first input into a prefilled numeric field, the old value is replaced by the typed character
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count 0 means a pure insertion, and insertAt records where the new character goes.
                if(isdigtal&&isdiyici&&count==0)
                {
                    insertAt=start;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isdigtal&&isdiyici&&before==0) {
                    // Clearing the flag before setText matters because setText fires this watcher
                    // again. For example, with prefilled "120" and "5" typed at the end, insertAt
                    // is 3, s is "1205", and substring(3,4) gives "5". The nested change then
                    // finds isdiyici false and is not replaced again.
                    isdiyici=false;
                    String typed=s.toString().substring(insertAt,insertAt+1);
                    editText.setText(typed);
                    // Puts the caret after the single remaining character.
                    editText.setSelection(typed.length());


                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("");
                if(returninter!=null) {

                    // Reports every change, including the replacement above, keyed by the field
                    // name in the tag. The replacement gives the field a new buffer, so the shown
                    // text is reported rather than s.
                    returninter.ret(editText.getTag().toString(), editText.getText().toString());
                }
            }
        });

        // Each tap on a numeric field rearms the replacement, so the next typed character wipes
        // whatever is there, including text the user typed earlier.
        if(isdigtal) {
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("");
                    isdiyici=true;
                }
            });
        }

    }
    /**
     * Written in beforeTextChanged and read in the matching onTextChanged. It only means something
     * between those paired calls.
     */
    int insertAt=0;

}
