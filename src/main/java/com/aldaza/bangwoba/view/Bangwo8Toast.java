/*
 * Shows text as a short toast on the given context.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.widget.Toast;

public class Bangwo8Toast {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
