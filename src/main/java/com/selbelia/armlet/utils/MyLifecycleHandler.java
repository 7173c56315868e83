/*
 * Logs, through DebugUtil with a tag built from this class, each time an activity is created,
 * resumed or destroyed. The started, paused, stopped and save-state callbacks are left empty.
 * Android calls it only once it is registered as the application's activity lifecycle callbacks.
 */
package com.selbelia.armlet.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Logs the life cycle of every screen.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = DebugUtil.makeTAG(MyLifecycleHandler.class);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getLocalClassName drops the app's package prefix from the activity's class name.
        DebugUtil.logd(TAG, "created: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        DebugUtil.logd(TAG, "resumed: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DebugUtil.logd(TAG, "destroyed: " + activity.getLocalClassName());
    }
}
