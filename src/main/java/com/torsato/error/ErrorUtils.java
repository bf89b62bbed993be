/*
 * Logs an exception's full stack trace at error level under one fixed tag.
 */
package com.torsato.error;

import android.util.Log;

public class ErrorUtils {
    public static void printExceptionInfo(Exception e) {
        Log.e("torsato.err", Log.getStackTraceString(e));
    }
}
