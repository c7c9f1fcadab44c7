package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A one-pixel grey line between two form rows, appended to linearLayout at once.
 */
public class Divder {
    public Divder(Context context, LinearLayout linearLayout) {
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        linearLayout.addView(line);
    }
}
