package com.example.administrator.bangya.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Sizes the spacer view that stands under the transparent status bar. */
public class SetActivityHeight {

    public static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setbarHeight(Context context, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = statusBarHeight(context);
        view.setLayoutParams(params);
    }

    /** The same for light pages: the spacer is the bar's height too. */
    public static void setbarHeight2(Context context, View view) {
        setbarHeight(context, view);
    }
}
