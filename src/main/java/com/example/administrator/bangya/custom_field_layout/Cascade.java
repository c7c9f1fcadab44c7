/*
 * Adds a cascading-selection row: a title with an optional red asterisk, and a value text that
 * shows either the current selection or a hint. When enabled, tapping the value opens
 * Cascaed_activity for a result. The launch passes the field name, title, content, extra data and
 * the last reselection string. The owner feeds results back through setTextView, which displays
 * the new value, and setString, which stores the reselection sent on the next tap.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.Cascaed_activity;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;

public class Cascade {
    private Activity activity;
    private LinearLayout linearLayout;
    private String label;
    private String color;
    private LayoutInflater layoutInflater;
    private WorkorderInfo_fragment workorderInfo_fragment;
    private boolean isreadOnly;
    private boolean isCascade;
    private String cascadetitle;
    private String extraData1;
    private String selected;
    private String content;
    private String cascadename;
    private TextView textView1;
    private TextView textView2;
    private String reselection;
    /**
     * Stores every argument and builds the row at once, so linearLayout gains one child per
     * instance.
     */
    public Cascade(Activity activity, LinearLayout linearLayout, String label, String color, LayoutInflater layoutInflater, WorkorderInfo_fragment workorderInfo_fragment, boolean isreadOnly, boolean isCascade, String cascadetitle, String extraData1, String selected, String content, String cascadename) {
        this.activity=activity;
        this.linearLayout=linearLayout;
        this.label=label;
        this.color=color;
        this.layoutInflater=layoutInflater;
        this.workorderInfo_fragment=workorderInfo_fragment;
        this.isreadOnly=isreadOnly;
        this.isCascade=isCascade;
        this.cascadetitle=cascadetitle;
        this.extraData1=extraData1;
        this.selected=selected;
        this.content=content;
        this.cascadename=cascadename;
        createView();

    }

    public void createView(){
        RelativeLayout view =(RelativeLayout) layoutInflater.inflate(R.layout.sascadelayout,null);
        textView1 = view.findViewById(R.id.text1);
        textView1.setText(cascadetitle);
        if (isCascade){
            textView1.setText(cascadetitle+"*");
            Utils.setTVColor(textView1.getText().toString(),'*','*',Color.RED,textView1);
        }
        textView2 = view.findViewById(R.id.text2);
        // selected must not be null, since isEmpty is called on it; an empty string shows a hint
        // of 请选择 followed by the title instead of text.
        if (selected.isEmpty()){
            textView2.setHint("请选择"+cascadetitle);
        }else{
            textView2.setText(selected);
        }
        // The listener is attached only when isreadOnly is true.
        if (isreadOnly){
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity,Cascaed_activity.class);
                    intent.putExtra("extraData1", extraData1);
                    intent.putExtra("title",cascadetitle);//标题
                    intent.putExtra("name", cascadename);//字段名称
                    intent.putExtra("neinong",content); //内容
                    // reselection stays null until setString is called, so the first launch passes
                    // no value under this key.
                    intent.putExtra("reselection",reselection);
                    // The two launch paths use different request codes: 150 from the Activity and
                    // 160 from the fragment, so each onActivityResult has to check its own code.
                    if (workorderInfo_fragment==null){
                        activity.startActivityForResult(intent,150);
                    }else{
                        workorderInfo_fragment.startActivityForResult(intent,160);
                    }
                }
            });
        }
        textView1.setTextColor(Color.parseColor(color));
        linearLayout.addView(view);
    }

    /**
     * Requires createView to have run; the given text replaces any hint shown.
     */
    public void setTextView(String string){
        textView2.setText(string);
    }

    /**
     * Only stored here; it takes effect at the next tap on the value.
     */
    public void setString(String s) {
        this.reselection=s;
    }
}
