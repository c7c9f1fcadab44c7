package com.example.administrator.bangya.utils;

import android.content.Context;
import android.util.TypedValue;

public class Toolss {
    /** The value in the unit as pixels. */
    public static float getRawSize(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
