/*
 * Builds a horizontal row in code, with a label and a CheckBox, and appends it to the caller's
 * LinearLayout. The box's state is read and written as the strings "1" and "0". currentData sets
 * the initial state, and returnboolean converts the current state back. When the row is enabled,
 * each change is reported through the Returninter callback together with the row tag. The callback
 * is looked up at change time, so setReturninter can be called after construction.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Checkbox {
    public Returninter returninter;
    Context context;
    LinearLayout linearLayout;
    LayoutInflater layoutInflater;
    CheckBox checkBox;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    /**
     * The menu argument becomes the tag of both the row and the CheckBox, and it is the tag
     * reported through Returninter.
     */
    public Checkbox(Context context, LinearLayout linearLayout, final String title, String menu, String currentData, boolean isEnabled, boolean isIsVerified,LayoutInflater layoutInflater,String colro) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.linearLayout = linearLayout;
        createView(title, menu, currentData, isEnabled, isIsVerified,colro);
    }

    public void createView(final String title, final String tag, String currentData, boolean isEnabled, boolean isIsVerified,String colro) {

        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOrientation(LinearLayout.HORIZONTAL);
        int dip = Utils.dipToPixel(context, 43);
        view.setMinimumHeight(dip);
        view.setTag(tag);

        TextView textView = new TextView(context);
        // Zero width with weight 1 lets the label take whatever space the CheckBox leaves, with a
        // minimum of 100 dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, dip);
        layoutParams.weight = 1f;
        textView.setLayoutParams(layoutParams);
        textView.setHeight(dip);
        int minWidth = Utils.dipToPixel(context, 100);
        textView.setMinWidth(minWidth);
        textView.setText(title);
        textView.setText(title);
        textView.setTextColor(Color.parseColor(colro));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(13);

        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(R.drawable.selectionoc);
        checkBox.setTag(tag);
        // Only "1" checks the box; "0", null and any other string leave it unchecked.
        if (currentData!=null&&currentData.equals("0")) {
            checkBox.setChecked(false);
        } else if(currentData!=null&&currentData.equals("1")){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }


        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // When disabled, the box cannot be clicked and no change listener is set, so even
        // programmatic changes go unreported.
        if (!isEnabled) {
            checkBox.setClickable(false);
        }else {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                   // returnboolean reads the new state; for example, ticking the box sends "1"
                   // with the tag.
                   if(returninter!=null){
                       returninter.ret(returnboolean(),tag);
                   }
                }
            });
        }



        view.addView(textView);
        view.addView(checkBox);
        // The asterisk is added after the label is placed, and setTVColor colours it red.
        if (isIsVerified){
            textView.setText(title+"*");
            Utils.setTVColor(textView.getText().toString(),'*','*',Color.RED,textView);
        }
        linearLayout.addView(view);
    }



    public String returnboolean() {
        if (checkBox.isChecked()) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * When the row is enabled and the box was checked, this fires onCheckedChanged, so the
     * callback receives "0".
     */
    public void setCheckBox() {
        checkBox.setChecked(false);
    }
    /**
     * Callback that receives the new "1" or "0" value and the row's tag.
     */
    public interface Returninter{
        void ret(String data,String tag);
    }
}
