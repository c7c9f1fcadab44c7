/*
 * Adds a labelled row whose right-hand text shows the current value of an advanced multiple-choice
 * field. When the row is editable, a tap opens AdvancedCheckBoxActivity for a result with request
 * code 70. The launch goes through the fragment when one is given, so the result returns there;
 * otherwise it goes through the Activity. When the result comes back, the owner calls setTextname
 * to show the new text and to store the extra string that the next launch passes along.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.AdvancedCheckBoxActivity;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;

public class AdvancedCheckbox {
    private Activity context;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private TextView texttitle;
    private String colro;
    private String options;

    /**
     * Valid only after createView has run, since textname is assigned there; the stored string
     * replaces the constructor's value and is read at the next tap.
     */
    public void setTextname(String text,String string) {
        textname.setText(text);
        extraString=string;
    }

    private TextView textname;
    private TextView viewById1;
    private String extraString;
    private WorkorderInfo_fragment workorderInfo_fragment;
    /**
     * createView runs inside the constructor, so the row is appended to linearLayout immediately.
     */
    public AdvancedCheckbox(Activity context, LinearLayout linearLayout, String title, boolean isRequired, String color,
                            LayoutInflater layoutInflater, boolean isAble, String defData,
                            String advancedname, WorkorderInfo_fragment workorderInfo_fragment, String options,String extraString) {
        this.colro =color;
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.workorderInfo_fragment=workorderInfo_fragment;
        this.options=options;
        this.extraString=extraString;
        createView(title, isRequired, isAble, defData,advancedname);
    }

    public void createView(final String title, boolean isRequired, boolean isAble, final String text, final String advancedname) {

        RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.advancedcheckitem, null);
        DisplayMetrics metrics;
        metrics= context.getResources().getDisplayMetrics();
        // Half the screen width caps both the title and the value; for example, a 720-pixel-wide
        // screen gives 360 pixels.
        int width= (int)(metrics.widthPixels*0.5);
        texttitle = view.findViewById(R.id.textTitle);
        texttitle.setTextColor(Color.parseColor(colro));
        textname = view.findViewById(R.id.textname);
        texttitle.setText(title);
        // Required fields get a trailing asterisk, and Utils.setTVColor, running after setText,
        // colours that asterisk red.
        if (isRequired){
            texttitle.setText(title+"*");
            Utils.setTVColor(texttitle.getText().toString(),'*','*',Color.RED,texttitle);
        }
        // Without isAble no listener is attached, so the value is display-only.
        if (isAble){
            textname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AdvancedCheckBoxActivity.class);
                    intent.putExtra("advancedname",advancedname);
                    intent.putExtra("title",title);
                    intent.putExtra("options",options);
                    // extraString is read from the field at click time, so the value last given to
                    // setTextname is the one sent.
                    intent.putExtra("string",extraString);
                    // Starting from the fragment delivers the code-70 result to the fragment's
                    // onActivityResult; otherwise the result goes to the Activity's.
                    if (workorderInfo_fragment==null){
                        context.startActivityForResult(intent,70);
                    }else{
                        workorderInfo_fragment.startActivityForResult(intent,70);
                    }
                }
            });
        }
        textname.setText(text);
        texttitle.setMaxWidth(width);
        textname.setMaxWidth(width);
        linearLayout.addView(view);
    }
}
