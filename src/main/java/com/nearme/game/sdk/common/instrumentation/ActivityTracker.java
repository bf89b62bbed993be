/*
 * A static, synchronized list that InstrumentationHook fills and empties as activities are created
 * and destroyed.
 */
package com.nearme.game.sdk.common.instrumentation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's live activities, as the hook sees them.
 */
public class ActivityTracker {
    private static final List<Activity> activities = new ArrayList<>();

    static synchronized void add(Activity activity) {
        // Skips an activity that is already present, so the list holds each one once and finishes
        // it once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    static synchronized void clear() {
        activities.clear();
    }

    public static synchronized void finishGameActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Empties the list right away, without waiting for the finished activities to report their
        // destruction.
        activities.clear();
    }
}
