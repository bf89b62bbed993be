/*
 * Debug-only logging: logInit sets the switch and the shared tag, and log writes to Logcat only
 * while sDebug is true.
 */
package com.nearme.plugin.framework;

import android.util.Log;

/**
 * The SDK's log, on only in debug mode.
 */
public class LogUtils {
    public static boolean sDebug;
    private static String sTag = "GameCenterSDK";

    public static void logInit(boolean debug, String tag) {
        sDebug = debug;
        sTag = tag;
    }

    public static void log(String tag, String msg) {
        if (sDebug) {
            // The caller's tag becomes a message prefix; every line is logged under the one shared
            // Logcat tag.
            Log.d(sTag, tag + ": " + msg);
        }
    }
}
