/*
 * Reads the game's own process entry from ActivityManager to give its name or tell whether it is
 * in the foreground. It also stops the game service's proxy service.
 */
package com.nearme.game.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.nearme.game.sdk.component.proxy.ProxyApiService;

public class AppUtil {

    /**
     * Finds the entry whose pid is this process's. It returns null when none is listed, which
     * makes the name null and the foreground check false.
     */
    private static ActivityManager.RunningAppProcessInfo myProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info;
            }
        }
        return null;
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager.RunningAppProcessInfo info = myProcess(context);
        return info == null ? null : info.processName;
    }

    public static boolean isGameForground(Context context) {
        ActivityManager.RunningAppProcessInfo info = myProcess(context);
        // Only IMPORTANCE_FOREGROUND counts, so any other importance, such as visible, gives
        // false.
        return info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Stops the game service plug-in.
     */
    public static void exitSdkPluginProcess(Context context) {
        context.stopService(new Intent(context, ProxyApiService.class));
    }
}
