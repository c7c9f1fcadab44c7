/*
 * A pull-to-refresh header label: centred dark-grey text with a fixed refreshing message and 12 dp
 * of padding above and below.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

//下拉刷新的头部：深色文字的“正在刷新”
public class BlackBackHeader extends TextView {

    public BlackBackHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#333333"));
        setText("正在刷新...");
        // Converts 12 dp to pixels, truncated: at density 2.0 this gives 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }
}
