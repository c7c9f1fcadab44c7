/*
 * Builds one TextView per call and appends it to the given LinearLayout; each constructor just
 * forwards to one of the create methods, and the object keeps no state. Labels get bold type or
 * extra line spacing. The "邮件内容" and "点击查看聊天记录" labels open the email or chat screen with the
 * passed content when tapped.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.aldaza.bangwoba.activity.WorkOrderChatActivity;

public class Returnrecord_item {
    /**
     * Chosen by its trailing boolean, this overload builds a bold label through createView1.
     */
    public Returnrecord_item(Context context, LinearLayout ll_info, String info, String textcolor,boolean boo) {
        createView1(context,ll_info,info,textcolor);
    }


    /**
     * The fourth argument reaches createView as the text color, so it must be a string
     * Color.parseColor accepts, such as "#333333".
     */
    public Returnrecord_item(Context context, LinearLayout ll_info, String info, String content) {
        createView(context,ll_info,info,content);
    }

    public Returnrecord_item(Context context, LinearLayout ll_info, String info, String content,final Activity activity,String textcolor) {
        createView(context,ll_info,info,content,activity,textcolor);
    }
    public void createView1(Context context, LinearLayout ll_info, String info, String textcolor) {
        TextView textView = new TextView(context);
        textView.setText(info);
        // Color.parseColor throws IllegalArgumentException if textcolor is malformed.
        textView.setTextColor(Color.parseColor(textcolor));
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        textView.setTypeface(typeface);
        ll_info.addView(textView);
    }
    public void createView(Context context, LinearLayout ll_info, String info, String textcolor) {
        TextView textView = new TextView(context);
        // Adds 1.5 px on top of 1.2 times the normal line height, so a 20 px line becomes 20 × 1.2
        // + 1.5 = 25.5 px.
        textView.setLineSpacing(1.5f,1.2f);
        textView.setText(info);
        textView.setTextColor(Color.parseColor(textcolor));
        ll_info.addView(textView);
    }
    /**
     * Only these two labels get a click handler; for any other info the view just shows the text.
     */
    public void createView(Context context, LinearLayout ll_info, String info, final String html,final Activity activity,String textcolor) {
        TextView textView = new TextView(context);
        textView.setText(info);
        textView.setTextColor(Color.parseColor(textcolor));
        ll_info.addView(textView);
        if (info.equals("邮件内容")){
             textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("html", html);
                    intent.setClass(activity,Emil_Work.class );
                    activity.startActivity(intent);
                    // Called right after startActivity so that the slide animation applies to this
                    // transition.
                    activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            });
        }else if (info.equals("点击查看聊天记录")){
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,WorkOrderChatActivity.class);
                    // For this label the html parameter carries the chat URL rather than HTML.
                    intent.putExtra("chatUrl",html);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            });
        }
    }
}
