package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Appends one attachment line of a reply record to ll_info: the file name, underlined in the
 * given colour; a tap opens the file's address.
 */
public class ReturnFile_Item {
    public ReturnFile_Item(final Activity activity, LinearLayout ll_info, String fileName, final String filePath, String textcolor) {
        TextView textView = new TextView(activity);
        textView.setText(fileName);
        textView.setTextColor(Color.parseColor(textcolor));
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(filePath)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        ll_info.addView(textView);
    }
}
