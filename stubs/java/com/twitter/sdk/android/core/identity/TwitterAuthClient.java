// Stand-in for Twitter Kit's TwitterAuthClient: opens Twitter's authorization screen and turns its result into a session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    /** The authorization in progress; shared by all clients, as the kit's auth state is. */
    private static Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        // A new call replaces any pending callback, while the kit refuses to begin while an
        // authorization is already in progress.
        pending = callback;
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class)
                .putExtra(OAuthActivity.EXTRA_KEY, TwitterCore.getInstance().getAuthConfig().getConsumerKey()), getRequestCode());
    }

    public int getRequestCode() {
        return TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = pending;
        if (callback == null || requestCode != getRequestCode()) {
            return;
        }
        pending = null;
        if (resultCode != Activity.RESULT_OK) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra("tk"), data.getStringExtra("ts")),
                data.getLongExtra("user_id", 0), data.getStringExtra("screen_name"));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }
}
