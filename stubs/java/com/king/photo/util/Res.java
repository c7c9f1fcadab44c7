/*
 * Stand-in for the king.photo album module's Res (com.king.photo.util), which no registry serves.
 * The module looked its resources up by name through the context given here; the app only calls
 * init, so the stand-in keeps the application context.
 */
package com.king.photo.util;

import android.content.Context;

public class Res {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
