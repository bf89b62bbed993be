/*
 * Receives each lifecycle step of the game's activities that InstrumentationHook reports, one
 * method per step, with save-state left out.
 */
package com.nearme.game.sdk.common.hook;

import android.app.Activity;

public interface InstrumentationCallback {
    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
