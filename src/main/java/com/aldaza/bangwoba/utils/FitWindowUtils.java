/*
 * Sets a placeholder view's height to the system status bar height, so content below it clears a
 * transparent status bar.
 */
package com.aldaza.bangwoba.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

//透明状态栏下，用占位View撑出状态栏的高度
public class FitWindowUtils {

    public static void addFitWindowStatus(Activity activity, View statusBarView) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Nothing changes when the view is null or the platform has no status_bar_height dimen,
        // which makes getIdentifier return 0.
        if (statusBarView == null || id == 0) {
            return;
        }
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = activity.getResources().getDimensionPixelSize(id);
        statusBarView.setLayoutParams(params);
    }
}
