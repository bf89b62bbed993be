/*
 * Signs a user in with LINE for the current game. login first looks for a token saved earlier
 * under the game id; if one exists it reports success at once, otherwise it launches the LINE SDK
 * login screen with the PROFILE scope. The host activity must pass its result to onActivityResult,
 * which saves the new token and then reports success, cancel or failure to the listener that login
 * stored. mChannelId is set only by init, so init is expected to run before login.
 */
package com.misaza.global.third.line;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.misaza.global.global.Global;
import com.misaza.global.third.BaseThird;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.Logger;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;
import java.util.Map;

public class ThirdLine extends BaseThird {
    private static final String TAG = "hgsdk.plugin." + ThirdLine.class.getSimpleName();

    /**
     * Passed to startActivityForResult; onActivityResult ignores any other request code, so the
     * two must match.
     */
    private static final int REQUEST_CODE = 373615;


    /**
     * Kept from login so that the later activity result reaches the same listener.
     */
    private OnLoginListener mLoginListener;

    private String mChannelId;

    //constructor
    public ThirdLine(Activity activity) {
        super(activity);
    }


    @Override
    public void login(OnLoginListener listener) {
        Logger.d(TAG, "line login");
        mLoginListener = listener;
        try {
            // A token saved under this game id skips the LINE screen entirely, so the result
            // reported here carries only the token, with no uid or username.
            String accessToken = ConfigUtil.getLineToken(mActivity, Global.getInstance().getGameId());
            if (!TextUtils.isEmpty(accessToken) && mLoginListener != null) {
                Logger.d(TAG, "line login...if");
                LoginResult result = new LoginResult(getChannel());
                result.setAccessToken(accessToken);
                mLoginListener.onLoginSucceed(getChannel(), result);
            } else {
                Logger.d(TAG, "line login...invoke");
                LineAuthenticationParams authParams = new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(new Scope[]{Scope.PROFILE})).build();

                // mChannelId stays null until init has read LINE_CHANNEL_ID from the config map.
                Intent loginIntent = LineLoginApi.getLoginIntent(mActivity, mChannelId, authParams);
                mActivity.startActivityForResult(loginIntent, REQUEST_CODE);
            }

        } catch (Exception e) {
            // Any exception, such as one from reading the stored token or building the intent, is
            // reported through onLoginFailed with its message.
            e.printStackTrace();
            if (mLoginListener != null) {
                mLoginListener.onLoginFailed(getChannel(), e.getMessage());
            }
        }


    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.LINE;
    }

    @Override
    public void init(Map<String, Object> configObject) {
        Logger.d(TAG, "line init");
        if (null != configObject) {
            // A value under LINE_CHANNEL_ID that is not a String throws ClassCastException here.
            mChannelId = (String) configObject.get("LINE_CHANNEL_ID");
            Logger.d(TAG, "line init channel id:" + mChannelId);
            if (TextUtils.isEmpty(mChannelId)) {
                Logger.e("未配置[LINE_CHANNEL_ID]");
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "line onActivityResult requestCode:" + requestCode);
        // Every request code other than REQUEST_CODE is logged and dropped, so a result meant for
        // another handler reaches no listener.
        if (requestCode != REQUEST_CODE) {
            Logger.e("ERROR", "Unsupported Request");
            return;
        }

        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                // LINE Login Success
                String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                Logger.d(TAG, "onActivityResult accessToken:" + accessToken);
                // The token is saved before the listener is notified, so the next login call takes
                // the saved-token path and skips the LINE screen.
                ConfigUtil.saveLineToken(mActivity, Global.getInstance().getGameId(), accessToken);
                if (null != mLoginListener) {
                    LoginResult loginResult = new LoginResult(this.getChannel());
                    loginResult.setAccessToken(accessToken);
                    loginResult.setUid(result.getLineProfile().getUserId());
                    loginResult.setUsername(result.getLineProfile().getDisplayName());
                    mLoginListener.onLoginSucceed(this.getChannel(), loginResult);
                }

                break;

            case CANCEL:
                // Login Canceled by user
                Logger.d(TAG, "LINE Login Canceled by user.");

                if (null != mLoginListener) {
                    mLoginListener.onLoginCancel(this.getChannel());
                }

                break;

            default:
                // Login FAILED!
                Logger.d(TAG, "Login FAILED:" + result.getErrorData().toString());
                if (null != mLoginListener) {
                    mLoginListener.onLoginFailed(this.getChannel(), result.getErrorData().toString());
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "line onDestroy");
    }

    @Override
    public boolean isSessionValid() {
        // Reports no valid session even when a saved token exists.
        return false;
    }
}
