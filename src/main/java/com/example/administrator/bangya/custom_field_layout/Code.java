/*
 * Builds a verification-code row in code, with a label on the left and a right-aligned numeric
 * EditText, and appends it to the caller's LinearLayout. Three flags decide the content.
 * isIsVerified replaces the text with 已验证 and blocks focus. isEnabled false overwrites the text
 * with red 未激活. isIsVerified1 marks the label as required with a red asterisk. Later edits are
 * reported through Returninter, along with the type string stored as the EditText's tag.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.utils.Utils;

public class Code {

    public EditText editText;
    Context context;
    LinearLayout linearLayout;
    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    /**
     * The constructor builds the row immediately; isIsVerified and isIsVerified1 are separate
     * flags with different effects.
     */
    public Code(Context context, LinearLayout linearLayout,String title, String type, boolean isEnabled, String currentData, boolean isIsVerified,boolean isIsVerified1,String color) {
        this.context = context;
        this.linearLayout = linearLayout;
        createView(title, type, isEnabled, currentData, isIsVerified,isIsVerified1,color);
    }

    public void createView(final String title, final String type, boolean isEnabled, String currentData, boolean isIsVerified,boolean isIsVerified1,String color) {


        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOrientation(LinearLayout.HORIZONTAL);
        int dip= Utils.dipToPixel(context,43);
        view.setMinimumHeight(dip);

        TextView textView= new TextView(context);

        // Zero width with weight 1 makes the label fill whatever row space the EditText does not
        // take.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, dip);
        layoutParams.weight = 1f;
        textView.setLayoutParams(layoutParams);
        textView.setHeight(dip);
        textView.setText(title);
        textView.setTextColor(Color.parseColor(color));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(13);

        editText = new EditText(context);
        int left=Utils.dipToPixel(context,15);

        int top=Utils.dipToPixel(context,7);
        // 15 dp of padding on the left and 7 dp above and below, with none on the right.
        editText.setPadding(left,top,0,top);
        editText.setBackgroundColor(Color.parseColor("#ffffff"));
        editText.setHint("请输入验证码");
        // type is kept as the tag so that the text watcher can report it.
        editText.setTag(type);
        editText.setMinHeight(dip);

        // A verified field shows 已验证 and cannot take focus; currentData is ignored in that case.
        if (isIsVerified){
            editText.setText("已验证");
            editText.setTextColor(Color.RED);
            editText.setFocusable(false);
        }else{
            editText.setText(currentData);
        }
        int minw=Utils.dipToPixel(context,150);
        editText.setMinimumWidth(minw);
        int maxw=Utils.dipToPixel(context,200);
        editText.setMaxWidth(maxw);
        editText.setHintTextColor(Color.parseColor("#b1b1b1"));
        // Applied after the verified branch, so this colour overrides the red set there.
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setTextSize(13);
        editText.setSingleLine(true);
        // Numeric keyboard that also allows a decimal point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        view.addView(textView);
        view.addView(editText);
        if (isIsVerified1){
            textView.setText(title+"*");
            Utils.setTVColor(textView.getText().toString(),'*','*',Color.RED,textView);
        }
        editText.setGravity(Gravity.RIGHT);

        // This check comes last among the text settings, so red 未激活 overrides both the verified
        // text and currentData; setFocusable receives isEnabled, which is false here.
        if (!isEnabled) {
            editText.setFocusable(isEnabled);
            editText.setText("未激活");
            editText.setTextColor(Color.RED);
        }
        linearLayout.addView(view);

        // The watcher is added after all the initial text is set, so none of those setText calls
        // reach returninter; only later edits do.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reports the tag (the type string) and the full current text; for example, typing
                // 1 then 2 sends "1" and then "12".
                if (returninter!=null){
                    returninter.ret(editText.getTag().toString(), editable.toString());
                }
            }
        });
    }
    /**
     * Receives the type tag and the field's text after each change.
     */
    public interface Returninter{
        void ret(String type,String text);
    }
}
