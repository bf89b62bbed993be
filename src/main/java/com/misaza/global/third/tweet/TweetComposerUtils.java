/*
 * Static helpers that share an image with text through the Twitter tweet composer. `init`
 * configures the Twitter SDK and remembers the activity in `sInitActivity`, which `TweetReceiver`
 * later uses to show share-result toasts. `twitterShare` is the entry point. With no active
 * session it authorizes first and hands off to `SDKManager.openTWShare`; with a session it calls
 * `shareTextImage` directly. `shareTextImage` saves the bitmap to the device's image store and
 * opens `ComposerActivity`. Every method catches exceptions and only logs them.
 */
package com.misaza.global.third.tweet;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.misaza.global.SDKManager;
import com.misaza.global.listener.IPermissionsPromptListener;
import com.misaza.global.twitter.R;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.util.Calendar;

public class TweetComposerUtils {
    private static final String TAG = "hgsdk." + TweetComposerUtils.class.getSimpleName();


    /**
     * Shared by all callers. It is created on the first share that needs authorization and read by
     * `onActivityResult` to route the login result.
     */
    private static TwitterAuthClient mTwitterAuthClient;
    /**
     * Set only when `init` passes both credential checks. It is public so the broadcast receiver
     * can show toasts on it.
     */
    public static Activity sInitActivity;

    public static void init(Activity activity, String consumerKey, String consumerSecret) {
        try {
            Logger.d(TAG, "init key:" + consumerKey);
            if (TextUtils.isEmpty(consumerKey)) {
                Logger.e(TAG, "init 未配置[" + consumerKey + "]");
                return;
            }
            if (TextUtils.isEmpty(consumerSecret)) {
                Logger.e(TAG, "init 未配置[" + consumerSecret + "]");
                return;
            }
            // The activity is recorded before `Twitter.initialize`, so it stays set even if
            // initialization throws.
            sInitActivity = activity;
            TwitterConfig config = new TwitterConfig.Builder(activity)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))//pass the app Consumer KEY and Secret, also called API Key and Secret
                    .debug(false)
                    .build();
            //finally initialize twitter with created configs
            Twitter.initialize(config);
        } catch (Exception ex) {
            Logger.d(TAG, "init ex:" + ex.getMessage());
        }
    }

    public static void shareTextImage(Activity activity, String message, Bitmap bitmap) {
        try {
            Logger.d(TAG, "shareTextImage activity:" + activity);
            ContentResolver contentResolver = activity.getContentResolver();
            // `insertImage` writes the bitmap into MediaStore with the title "IMG_" plus the
            // current date string and an empty description. It returns the new image's URI as a
            // string, which the composer needs instead of a raw bitmap.
            String path = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "IMG_" + Calendar.getInstance().getTime(), "");
            Uri imageUri = Uri.parse(path) ;
            // Whatever session is active is passed along; through `twitterShare` this branch is
            // reached only when one exists.
            TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
            Intent intent = new ComposerActivity.Builder(activity)
                    .session(twitterSession)
                    .image(imageUri)
                    .text(message)
                    .createIntent();
            // The composer runs as its own activity and returns nothing here. `TweetReceiver` is
            // the shown code that reacts to its upload outcome.
            activity.startActivity(intent);
        } catch (Exception ex) {
            Logger.d(TAG, "shareTextImage ex:" + ex.getMessage());
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Logger.d(TAG, "onActivityResult");
            // Only results carrying the auth client's request code are forwarded. Before any share
            // has needed authorization the client is null and results are ignored.
            if (mTwitterAuthClient != null && requestCode == mTwitterAuthClient.getRequestCode()) {
                mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            Logger.d(TAG, "onActivityResult ex:" + ex.getMessage());
        }
    }

    public static void twitterShare(final Activity activity, final Bitmap bitmap, IPermissionsPromptListener permissionsPromptListener) {
        try {
            Logger.d(TAG, "twitterShare");
            TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
            // Without an active session the composer cannot post, so authorization runs first and
            // the share continues from its callback.
            if (twitterSession == null) {
                Logger.d(TAG, "twitterShare session is null");
                if (mTwitterAuthClient == null) {
                    mTwitterAuthClient = new TwitterAuthClient();
                }
                mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        // 成功
                        Logger.d(TAG, "twitterShare Authorize success");
                        // After authorizing, the share is restarted through
                        // `SDKManager.openTWShare` with an empty message and the same captured
                        // bitmap.
                        SDKManager.openTWShare(activity, "", bitmap);
                    }
                    @Override
                    public void failure(TwitterException e) {
                        // 失败
                        Logger.d(TAG, "twitterShare Authorize failure error:" + e.getMessage());
                        // A failed or cancelled authorization only shows a toast; the share is
                        // dropped.
                        CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_twitter_login_failed)), Toast.LENGTH_SHORT);
                    }
                });
            } else {
                // The tweet text starts empty, so the user writes it in the composer.
                TweetComposerUtils.shareTextImage(activity, "", bitmap);
            }
        } catch (Exception ex) {
            Logger.d(TAG, "twitterShare ex:" + ex.getMessage());
        }
    }

}
