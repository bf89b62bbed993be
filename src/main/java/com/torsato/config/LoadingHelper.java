/*
 * Shows and hides one shared, non-cancelable progress dialog, with both steps posted to the main
 * thread through AppUtil.
 */
package com.torsato.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingHelper {
    private static final LoadingHelper instance = new LoadingHelper();
    private Dialog dialog;

    public static LoadingHelper getInstance() {
        return instance;
    }

    public void show(final Context context) {
        AppUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                // Skipped for a non-Activity context, a finishing activity or a dialog already
                // showing, so overlapping calls show only one dialog.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()
                        || (dialog != null && dialog.isShowing())) {
                    return;
                }
                // The style is looked up by name; ResUtil gives 0 when it is missing.
                dialog = new Dialog(context, ResUtil.getStyleId(context, "HuThemeCustomDialog"));
                dialog.setContentView(new ProgressBar(context));
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public void dismiss() {
        AppUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Cleared even when not showing, so the next show builds a fresh dialog.
                dialog = null;
            }
        });
    }
}
