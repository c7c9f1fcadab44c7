/*
 * Tracks whether any of the app's activities is between onStart and onStop, using a set fed by the
 * platform's lifecycle callbacks; the app counts as background when that set is empty. register
 * must run before isAppBackground means anything, because until then no callbacks arrive, the set
 * stays empty and the app always reads as background.
 */
package com.aldaza.bangwoba.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;

//记录应用是否在后台：没有处于可见状态的页面即在后台
public class ByAppManager implements Application.ActivityLifecycleCallbacks {
    private static ByAppManager instance;
    private HashSet<Activity> startedActivities = new HashSet<>();
    private Application application;

    public static synchronized ByAppManager getInstance() {
        if (instance == null) {
            instance = new ByAppManager();
        }
        return instance;
    }

    public synchronized void register(Application application) {
        // Registering the same Application again is skipped so callbacks are not added twice; a
        // different Application resets the set first.
        if (this.application != application) {
            this.application = application;
            startedActivities.clear();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized boolean isAppBackground() {
        return startedActivities.isEmpty();
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedActivities.add(activity);
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        startedActivities.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
