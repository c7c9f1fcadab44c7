/*
 * Keeps a static list of activities: screens add and remove themselves, and finishAllmain finishes
 * every listed activity not already finishing, then empties the list.
 */
package com.aldaza.bangwoba.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The screens opened from the main screen, finished together on logout. */
public class ActivityColleror2 {
    private static final List<Activity> mainActivities = new ArrayList<>();

    public static void addActivitymain(Activity activity) {
        mainActivities.add(activity);
    }

    public static void removeActivitymain(Activity activity) {
        mainActivities.remove(activity);
    }

    public static void finishAllmain() {
        // The loop runs over a copy, so a change to the list while finishing cannot disturb it.
        for (Activity activity : new ArrayList<>(mainActivities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        mainActivities.clear();
    }
}
