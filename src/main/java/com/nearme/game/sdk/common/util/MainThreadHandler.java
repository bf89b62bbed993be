/*
 * A Handler bound to the main looper, so any message or Runnable posted to it runs on the UI
 * thread.
 */
package com.nearme.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {
    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }
}
