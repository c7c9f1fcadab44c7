/*
 * Wraps the private "bangwoba" preferences file in a singleton; getInstance makes a new one when
 * called with a different application context, and putLastNoticeTime stores a seconds value under
 * the caller's key.
 */
package com.aldaza.bangwoba.utils;

import android.content.Context;
import android.content.SharedPreferences;

//IM模块的本地存储
public class SpHelper {
    private static SpHelper instance;
    private Context context;
    private SharedPreferences sp;

    private SpHelper(Context context) {
        this.context = context.getApplicationContext();
        sp = this.context.getSharedPreferences("bangwoba", Context.MODE_PRIVATE);
    }

    public static synchronized SpHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SpHelper(context);
        }
        return instance;
    }

    //最新一条通知的时间（秒）
    public void putLastNoticeTime(String key, long seconds) {
        // apply writes to disk in the background, so the call returns at once.
        sp.edit().putLong(key, seconds).apply();
    }
}
