package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * A short notice in a dialog with one button that closes it.
 */
public class TintDialog {
    private final Activity activity;

    public TintDialog(Activity activity) {
        this.activity = activity;
    }

    public void tint2(String msg) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
