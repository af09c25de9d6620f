/*
 * Keeps the most recently resumed activity as the top one, set on resume and cleared on pause; the
 * other lifecycle callbacks do nothing. getTopActivity is therefore null between a pause and the
 * next resume.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Tracks the resumed activity (null while none is); registered by the Application. */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final AppManager INSTANCE = new AppManager();

    private Activity topActivity;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the held one, so a pause of some other activity
        // leaves the current top in place.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
