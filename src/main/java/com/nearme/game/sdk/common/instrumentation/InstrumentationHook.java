/*
 * init resets the ActivityTracker and registers lifecycle callbacks on the Application. Each step
 * except save-state is forwarded to the InstrumentationCallback, and the tracker is kept in step
 * with created and destroyed activities.
 */
package com.nearme.game.sdk.common.instrumentation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.nearme.game.sdk.common.hook.InstrumentationCallback;

/**
 * Reports the game's activity lifecycle to the SDK and tracks its activities, from the one that
 * inits the SDK on.
 */
public class InstrumentationHook {

    public static void init(Context context, final InstrumentationCallback callback) {
        // Clearing first drops any activities left from an earlier init.
        ActivityTracker.clear();
        // The calling activity is already created, so its onActivityCreated will not fire. Adding
        // it here keeps it in the tracker.
        if (context instanceof Activity) {
            ActivityTracker.add((Activity) context);
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityTracker.add(activity);
                callback.onActivityCreate(activity);
            }

            public void onActivityStarted(Activity activity) {
                callback.onActivityStart(activity);
            }

            public void onActivityResumed(Activity activity) {
                callback.onActivityResume(activity);
            }

            public void onActivityPaused(Activity activity) {
                callback.onActivityPause(activity);
            }

            public void onActivityStopped(Activity activity) {
                callback.onActivityStop(activity);
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                // Removes the activity before calling back, so the callback sees the tracker
                // without the destroyed activity.
                ActivityTracker.remove(activity);
                callback.onActivityDestroy(activity);
            }
        });
    }
}
