/*
 * Shows a dialog picked by class on the activity's UI thread. The dialog is built by reflection
 * from the activity and a key/value map filled through Params.
 */
package com.torsato.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DialogLauncher {
    private static final String TAG = "torsato.launcher";

    public static Params params() {
        return new Params();
    }

    // 对话框类需有 (Context, Map<String, Object>) 构造方法
    public static void show(final Activity activity, final Class<? extends Dialog> dialogClass, final Params params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure here, such as no matching constructor or an exception thrown
                    // inside it, is only logged, and no dialog is shown.
                    dialogClass.getConstructor(Context.class, Map.class).newInstance(activity, params.map).show();
                } catch (Exception e) {
                    Log.e(TAG, "show " + dialogClass.getName() + " failed", e);
                }
            }
        });
    }

    public static class Params {
        /**
         * The map is handed to the dialog as is, not copied, so puts made before the posted run
         * executes are still seen.
         */
        private final Map<String, Object> map = new HashMap<>();

        public Params put(String key, Object value) {
            map.put(key, value);
            return this;
        }
    }
}
