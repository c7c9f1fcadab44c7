package com.example.administrator.bangya;

import android.app.Application;
import android.content.Context;

/** The application: gives every part the app context. */
public class MyApplication extends Application {
    private static MyApplication instance;
    /** The last address the location service reported. */
    public static String ADDRESS = "";
    /** The push token, sent on logout so the server stops pushing to this device. */
    public static String deviceToken = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
