/*
 * Static helpers with no shared state, used by the plug-ins for UI-thread work, toasts and package
 * checks.
 */
package com.misaza.global.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Small helpers the plug-ins share.
 */
public class CommonUtils {

    public static void runOnMainThread(Activity activity, Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread, and posts it
        // otherwise.
        activity.runOnUiThread(runnable);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * Whether the package is installed on the device.
     */
    public static boolean isContainPkgName(Context context, String pkgName) {
        // Flags 0 asks for no extra package details. A missing package throws
        // NameNotFoundException, which becomes false.
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
