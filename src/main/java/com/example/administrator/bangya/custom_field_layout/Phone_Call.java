/*
 * Builds a phone-number row (a title, an editable number and a call icon) and appends it to the
 * container. When the login session's secretStatus is "1", mobile and phone values are shown
 * masked and made non-focusable. In that mode the call icon is also hidden unless the user has
 * authority. Edits and call taps both go through the single Returninter callback: an edit passes
 * the field's Parameter tag and the new text with iscall false. The constructor stores number,
 * fieldName and ishasAuthority before createView, because createView reads them.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;

public class Phone_Call {
    public EditText editText;//这几个控件要被外面拿到
    public ImageView imageView;
    public Returninter returninter;
    Context context;
    LinearLayout linearLayout;
    private String fieldName;
    private String number;
    private boolean ishasAuthority;
    public Phone_Call(Context context,LinearLayout linearLayout,String title, String number, int length, boolean input_number, boolean ispunctuations, String Parameter, boolean editable, boolean isRequired,String colro,String fieldName,boolean ishasAuthority){
        this.context=context;
        this.linearLayout=linearLayout;
        this.fieldName=fieldName;
        this.number=number;
        this.ishasAuthority=ishasAuthority;
        this.createView(title,length,input_number,ispunctuations,Parameter,editable,isRequired,colro);

    }
    public void createView(String title, int length, boolean input_number, boolean isPunctuation, String Parameter, boolean editable, boolean isRequired,String colro){
        if (title==null){
            title="";
        }
        // A null number becomes empty so the length checks and masking below work. The stored
        // field itself is replaced, so the call callback also receives the empty string.
        if (number==null){
            number="";
        }
        LinearLayout linearLayout2= new LinearLayout(context);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        int rowHeight=Utils.dipToPixel(context,50);
        linearLayout2.setMinimumHeight(rowHeight);
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, rowHeight);
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
        textView.setHeight(rowHeight);
        textView.setText(title);
        textView.setTextColor(Color.parseColor(colro));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(13);
        editText = new EditText(context);
        // The Parameter tag identifies the field in afterTextChanged, where getTag().toString()
        // requires it to be non-null.
        editText.setTag(Parameter);
        editText.setRight(rowHeight);
        editText.setMinHeight(rowHeight);
        // The hint uses the title before any required asterisk is appended.
        editText.setHint("请输入"+title);


        // fieldName must be non-null. Mobile masking replaces indexes 3 to 6, e.g. "13812345678"
        // becomes "138****5678" and "1234567" becomes "123****".
        if (fieldName.equals("mobile")&&LoginMessage.getInstance().secretStatus.equals("1")){
            if (number.length()>6){
                StringBuilder sb = new StringBuilder();
                for (int i1 = 0; i1 < number.length(); i1++) {
                    char c = number.charAt(i1);
                    if (i1 >= 3 && i1 <= 6) {


                        sb.append('*');
                    } else {
                        sb.append(c);
                    }

                }
                editText.setText(sb.toString());
            }else {
                editText.setText(number);
            }

        }else if (fieldName.equals("phone")&&LoginMessage.getInstance().secretStatus.equals("1")){
            // Phone masking hides the last four characters, e.g. "02112345678" becomes
            // "0211234****". Values of four or fewer characters are shown in full.
            if (number.length()>4){
                StringBuilder sb = new StringBuilder();
                for (int i1 = 0; i1 < number.length(); i1++) {
                    char c = number.charAt(i1);

                    if (i1 <= number.length() && i1 >= number.length() - 4) {

                        sb.append('*');
                    } else {
                        sb.append(c);
                    }

                }
                editText.setText(sb.toString());
            }else {
                editText.setText(number);
            }

        }else {
            editText.setText(number);
        }



        int minWidth=Utils.dipToPixel(context,100);
        editText.setMinimumWidth(minWidth);
        int maxWidth=Utils.dipToPixel(context,200);
        editText.setMaxWidth(maxWidth);

        editText.setHintTextColor(Color.parseColor("#a49f9f"));
        editText.setBackgroundColor(Color.parseColor("#ffffff"));
        editText.setTextColor(Color.parseColor("#000000"));


        editText.setTextSize(13);

        // A negative length switches to single-line input. No length limit is applied here.
        if (length<0){
            editText.setSingleLine(true);
        }
        if (input_number){
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // setInputType replaces the input type rather than combining with it, so when both flags
        // are set the decimal number type overrides the phone type.
        if (isPunctuation){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity=Gravity.CENTER;
        imageView=new ImageView(MyApplication.getContext());
        imageView.setLayoutParams(layoutParams1);

        imageView.setMinimumWidth(Utils.dipToPixel(context,35));
        imageView.setImageResource(R.mipmap.iphone2x);
        int padding=Utils.dipToPixel(context,15);
        imageView.setPadding(padding,0,0,0);
        int pixel= Utils.dipToPixel(context,10);

        linearLayout2.addView(textView);
        linearLayout2.addView(editText);
        linearLayout2.addView(imageView);
        // In secret mode the call icon is hidden for users without authority. Outside secret mode
        // it is always shown.
        if (LoginMessage.getInstance().secretStatus.equals("1")){
            if (!ishasAuthority){
                imageView.setVisibility(View.GONE);
            }
        }
        if (isRequired) {
            textView.setText(title+"*");
            Utils.setTVColor(textView.getText().toString(),'*','*',Color.RED, textView);
        }

        editText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.RIGHT);
        // Every caller passes the field's editable flag in this slot; a read-only field can't be typed into.
        if (!editable) {
            editText.setFocusable(false);
        }
        // A masked value can't be edited, since the watcher would then report text containing
        // asterisks. These fields become non-focusable in secret mode even when editable is true.
        if (fieldName.equals("mobile")||fieldName.equals("phone")){
            if (LoginMessage.getInstance().secretStatus.equals("1")){
                editText.setFocusable(false);
            }
        }

        linearLayout.addView(linearLayout2);
        // The watcher is added after the initial setText, so filling in the starting value doesn't
        // fire the callback. Each later change is reported with iscall false.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (returninter!=null) {
                    returninter.ret(editText.getTag().toString(),s.toString(),false);
                }
            }
        });
        // The call passes the original unmasked number, not the field's current text, with iscall set
        // to true.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returninter!=null) {
                    returninter.ret(number,"",true);
                }
            }
        });
    }

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }
    public interface Returninter{
        public void ret(String tag,String textvalue,boolean iscall);
    }
}
