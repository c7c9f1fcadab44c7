/*
 * Adds a signature row to the caller's LinearLayout, showing the field title and whether a
 * signature exists. A tap opens the Autograph screen for a result with request code 140. The
 * constructor copies every argument into a field and builds the row immediately. setUrl is the
 * follow-up the owner calls once a new signature image is available: it stores the image address
 * for the next launch and switches the status text.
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

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.Autograph;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;

public class Autograph_layout {
    private Activity activity;
    private LinearLayout linearLayout;
    private String color;
    private LayoutInflater layoutInflater;
    private WorkorderInfo_fragment workorderInfo_fragment;
    private String title;
    private boolean isreadOnly;
    private String qianmingname;
    private boolean isbitqianming;
    private String qianmingurl;
    private TextView textView;
    private TextView textView1;
    private String url;
    public Autograph_layout(Activity activity, LinearLayout linearLayout, String color, LayoutInflater layoutInflater, WorkorderInfo_fragment workorderInfo_fragment, String title, boolean isreadOnly, String qianmingname, boolean isbitqianming, String qianmingurl) {
        this.activity=activity;
        this.linearLayout=linearLayout;
        this.color=color;
        this.layoutInflater=layoutInflater;
        this.workorderInfo_fragment=workorderInfo_fragment;
        this.title=title;
        this.isreadOnly=isreadOnly;
        this.qianmingname=qianmingname;
        this.isbitqianming=isbitqianming;
        this.qianmingurl=qianmingurl;
        createView();
    }

    public void createView(){
        RelativeLayout view =(RelativeLayout) layoutInflater.inflate(R.layout.autogtaphitem,null);
        int dip= Utils.dipToPixel(MyApplication.getContext(),43);
        view.setMinimumHeight(dip);
        textView=view.findViewById(R.id.textview);
        textView.setText(title);
        // isbitqianming appends an asterisk to the title and colours it red.
        if (isbitqianming){
            textView.setText(title+"*");
            Utils.setTVColor(textView.getText().toString(),'*','*',Color.RED,textView);
        }
        textView1=view.findViewById(R.id.textview1);
        // Only a non-null empty URL shows 未签名; any other value, null included, shows 已签名. For
        // example, "" gives 未签名 while null gives 已签名.
        if (qianmingurl!=null&&qianmingurl.equals("")){
            textView1.setText("未签名");
        }else{
            textView1.setText("已签名");
        }

        textView.setTextColor(Color.parseColor(color));
        linearLayout.addView(view);
        // The click handler is attached only when isreadOnly is true; otherwise the row cannot be
        // tapped.
        if (isreadOnly){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(activity, Autograph.class);
                    // url stays null until setUrl has been called, so the first launch sends no
                    // imageurl value.
                    intent.putExtra("imageurl",url);
                    intent.putExtra("qianmingurl",qianmingurl);
                    intent.putExtra("qianmingname",qianmingname);
                    // Launching through the fragment sends the 140 result to the fragment instead
                    // of the Activity.
                    if (workorderInfo_fragment!=null){
                        workorderInfo_fragment.startActivityForResult(intent,140);
                    }else{
                        activity.startActivityForResult(intent,140);
                    }
                    // The transition is set on the Activity in both branches.
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
    }

    /**
     * Needs createView to have run first because it writes to textView1; it marks the row 已签名
     * whatever url is passed.
     */
    public void setUrl(String url) {
        this.url=url;
        textView1.setText("已签名");
    }
}
