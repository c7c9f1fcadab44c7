package com.example.administrator.bangya.utils;

import android.app.Activity;

import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.util.ArrayList;
import java.util.List;

/** The work-order screens opened on top of each other, finished together after a submit. */
public class ActivityColleror {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }

    /** On logout: every screen of both lists. */
    public static void finishAllmain() {
        finishAll();
        ActivityColleror2.finishAllmain();
    }
}
