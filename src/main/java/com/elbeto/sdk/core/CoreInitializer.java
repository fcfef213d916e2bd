/*
 * Tracks activities for the SDK by registering one lifecycle callback on the application held by
 * SdkGlobals. Created activities become the current one, and resumed activities become both
 * current and foreground.
 */
package com.elbeto.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 注册 Activity 生命周期回调，记录当前和前台 Activity
 */
public class CoreInitializer {
    private static boolean initialized = false;

    public static void initialize() {
        // The flag makes repeated calls register the callback once; SdkGlobals must already hold
        // the Application, or the cast fails.
        if (initialized) return;
        initialized = true;
        ((Application) SdkGlobals.getAppContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                SdkGlobals.setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                SdkGlobals.setCurrentActivity(activity);
                SdkGlobals.setForegroundActivity(activity);
            }

            // Pause, stop and destroy leave both references unchanged, so they keep pointing at
            // the last activity created or resumed.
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
            }
        });
    }
}
