/*
 * Turns the tweet composer's upload broadcast into a toast. Only the upload-success action counts
 * as success, and any other action shows the failure message. Toasts are shown on
 * `TweetComposerUtils.sInitActivity`, not on the receiving context, so they depend on `init`
 * having run. Exceptions are logged and printed, never rethrown.
 */
package com.misaza.global.third.tweet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.misaza.global.R;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;

/**
 * @description: Tweet分享结果接收广播
 */
public class TweetReceiver extends BroadcastReceiver {
    private static final String TAG = "hgsdk." + TweetReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.d(TAG, "TweetReceiver onReceive");
            // The stored activity supplies both the string resources and the toast host.
            Activity activity = TweetComposerUtils.sInitActivity;
            String action = intent.getAction();
            if("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(action)){
                Logger.d(TAG, "TweetReceiver onReceive success");
                CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_success)), Toast.LENGTH_SHORT);
            }else {
                Logger.d(TAG, "TweetReceiver onReceive failure");
                CommonUtils.showToast(activity,  activity.getString(ResUtils.id(activity, R.string.hg_str_share_failed)), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            Logger.d(TAG, "TweetReceiver ex:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
