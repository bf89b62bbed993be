/*
 * Static helpers shared by the SDK's flows. The dialog helpers post their work through postToMain,
 * so they can be called from any thread, and report through an ICommonListener. checkIdStatus
 * hands its listener on to the identity form, so the caller hears from whichever dialog ends the
 * flow.
 */
package com.torsato.config;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.torsato.listener.ICommonListener;
import com.torsato.realname.DialogBuilder;
import com.torsato.realname.IdentifyDialog;
import com.torsato.realname.RealNameDialog;
import com.torsato.tracking.DataTracker;

import org.json.JSONObject;

/**
 * Threads, app info and the real-name prompts the SDK's flows share.
 */
public class AppUtil {

    /**
     * Always posts, even from the main thread, so the runnable runs after the current message
     * finishes; a new Handler is made on each call.
     */
    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Runs at once on the main thread, and is posted to it from any other.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static String getAppName(Context context) {
        // The label is a CharSequence, so String.valueOf turns it into plain text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns the empty string both when the package has no versionName and when the
            // lookup throws, so callers never get null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it is
        // missing, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void saveAgreements(Context context, JSONObject agreements) {
        // Stores the JSON text under "agreements" in the private "torsato_sdk" preferences,
        // replacing any earlier value; apply writes it to disk in the background.
        context.getSharedPreferences("torsato_sdk", Context.MODE_PRIVATE).edit()
                .putString("agreements", agreements.toString()).apply();
    }

    public static void showMessage(final Context context, final String msg) {
        postToMain(new Runnable() {
            public void run() {
                new DialogBuilder(context).setTitle("温馨提示").setMessage(msg).setNegativeButton("确定", null).show();
            }
        });
    }

    /**
     * The anti-addiction notice with one button; the button reports success.
     */
    public static void showConfirmDialog(final Context context, final String buttonText, final ICommonListener listener) {
        postToMain(new Runnable() {
            public void run() {
                // The message is fixed and only the button text comes from the caller. That
                // button's click is the one place here that calls the listener, so listener must
                // not be null.
                new DialogBuilder(context).setTitle("温馨提示").setMessage("根据国家防沉迷规定，您当前无法继续游戏。")
                        .setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                listener.onSuccess(0, "");
                            }
                        }).show();
            }
        });
    }

    /**
     * Status 0 passes at once. Otherwise the player is asked to verify the account's identity;
     * the identity form reports success once the server accepts it, and declining reports failure.
     */
    public static void checkIdStatus(final int idStat, final ICommonListener listener) {
        if (idStat == 0) {
            listener.onSuccess(0, "");
            return;
        }
        postToMain(new Runnable() {
            public void run() {
                // The top activity is read when the runnable runs on the main thread, so the
                // prompt attaches to whatever activity is on top at that moment.
                final Activity activity = GameDataManager.getInstance().getTopActivity();
                DataTracker.trackRealNameAuth(activity);
                RealNameDialog dialog = new RealNameDialog(activity).setTitleText("实名认证")
                        .setMessageText("根据国家相关规定，游戏账号需要完成实名认证后才能继续。");
                dialog.setLeftButton("去认证", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        new IdentifyDialog(activity, listener).show();
                    }
                });
                dialog.setRightButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // Fails with the original status, so an idStat of 2 reports onFailed(2,
                        // "cancel").
                        listener.onFailed(idStat, "cancel");
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Passes rttId on as the status, so 0 succeeds at once and any other value brings up the
     * prompt.
     */
    public static void reportRttIdStatus(int rttId, ICommonListener listener) {
        checkIdStatus(rttId, listener);
    }
}
