/*
 * Converts dp to pixels, rounded to nearest: 1 dp at density 1.5 gives 2.
 */
package com.aldaza.bangwoba.widgets.tools;

import android.content.Context;

public class DImenUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
