/*
 * Connects Twitter sign-in to the SDK's third-party channel framework. `init` reads the consumer
 * key and secret from the params map and initializes the Twitter SDK with them. `login` then
 * authorizes through a `TwitterAuthClient` and turns the returned session into a `LoginResult` for
 * the listener. The host must forward `onActivityResult`, because the authorization result comes
 * back through it. The stored key and secret decide whether login is attempted at all. The auth
 * client is created on the first login and reused after that.
 */
package com.misaza.global.third.tweet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.misaza.global.third.BaseThird;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.utils.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

public class ThirdTwitter extends BaseThird {
    private static final String TAG = "hgsdk.plugin." + ThirdTwitter.class.getSimpleName();

    private TwitterAuthClient mTwitterAuthClient;
    private String mConsumerKey;
    private String mConsumerSecret;

    public ThirdTwitter(Activity activity) {
        super(activity);
    }

    @Override
    public void init(Map<String, Object> params) {
        Logger.d(TAG, "twitter init");
        // When params is null nothing is stored or initialized, so a later `login` reports the
        // missing-config failure.
        if (params != null) {
            mConsumerKey = (String) params.get("TWITTER_KEY");
            // Returning here skips both the secret lookup and `Twitter.initialize`, which leaves
            // the channel unusable for login.
            if (TextUtils.isEmpty(mConsumerKey)) {
                Logger.e("未配置[TWITTER_KEY]");
                return;
            }
            mConsumerSecret = (String) params.get("TWITTER_SECRET");
            if (TextUtils.isEmpty(mConsumerSecret)) {
                Logger.e("未配置[TWITTER_SECRET]");
                return;
            }

            // The SDK gets a DEBUG-level logger while its debug flag is turned off.
            TwitterConfig config = new TwitterConfig.Builder(mActivity)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(mConsumerKey, mConsumerSecret))//pass the app Consumer KEY and Secret, also called API Key and Secret
                    .debug(false)
                    .build();

            //finally initialize twitter with created configs
            Twitter.initialize(config);
        }
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.TWITTER;
    }



    @Override
    public void login(final OnLoginListener loginListener) {
        Logger.d(TAG, "twitter login");
        // Both values are non-empty only when `init` got past both checks, so this gate also keeps
        // authorization from running against an SDK that was never initialized here.
        if (!TextUtils.isEmpty(mConsumerKey) && !TextUtils.isEmpty(mConsumerSecret)) {
            // The client is kept in a field so that `onActivityResult` can compare request codes
            // against the same instance that started authorization.
            if (mTwitterAuthClient == null) {
                mTwitterAuthClient = new TwitterAuthClient();
            }
            mTwitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Logger.d(TAG, "twitter login success");
                    // 成功
                    TwitterAuthToken authToken = result.data.getAuthToken();
                    String token = authToken.token;
                    String secret = authToken.secret;
                    Logger.d(TAG, "Authorize success");
                    if (loginListener != null) {
                        LoginResult loginResult = new LoginResult(getChannel());
                        loginResult.setAccessToken(token);
                        // The numeric Twitter user id is stored as its decimal string.
                        loginResult.setUid(String.valueOf(result.data.getUserId()));
                        loginResult.setUsername(result.data.getUserName());
                        // `LoginResult` has no dedicated secret field, so the secret travels as
                        // the "tokenSecret" extra.
                        loginResult.putExtra("tokenSecret", secret);
                        loginListener.onLoginSucceed(getChannel(), loginResult);
                    }
                }
                @Override
                public void failure(TwitterException e) {
                    // 失败
                    Logger.d(TAG, "twitter login failure");
                    Logger.d(TAG, "Authorize failure error:" + e.getMessage());
                    if (loginListener != null) {
                        // The exception message is passed on unchanged as the failure reason.
                        loginListener.onLoginFailed(getChannel(), e.getMessage());
                    }
                }
            });
        } else {
            if (loginListener != null) {
                // This is reported synchronously, without any UI, when `init` did not store both
                // credentials.
                loginListener.onLoginFailed(getChannel(), "No config Twitter ConsumerKey or ConsumerSecret");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "twitter onActivityResult");
        // A result is forwarded only if its request code matches the auth client's. If `login` was
        // never called the client is null, and nothing is forwarded.
        if (mTwitterAuthClient != null && requestCode == mTwitterAuthClient.getRequestCode()) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "twitter onDestroy");
    }

    @Override
    public boolean isSessionValid() {
        // This always reports no valid session, even after a successful login.
        return false;
    }

}
