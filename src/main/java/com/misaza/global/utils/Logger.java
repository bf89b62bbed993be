package com.misaza.global.utils;

import android.util.Log;

/**
 * The plug-ins' log: a tag and a message, or a message under the default tag.
 */
public class Logger {
    private static final String TAG = "hgsdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
