package com.nearme.game.sdk;

import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.model.biz.PayInfo;

/**
 * The game's calls to OPPO's game service: sign-in and pay open the service's screens, the token
 * comes from the service.
 */
public class GameCenterSDK extends GameCenterBase {
    static final int REQUEST_TOKEN = 7002;
    static final int REQUEST_LOGIN = 7003;
    static final int REQUEST_PAY = 7008;
    private static GameCenterSDK sInstance;

    private GameCenterSDK(Context context, GameCenterSettings settings) {
        super(context, settings);
    }

    public static void init(String appKey, Context context) {
        sInstance = new GameCenterSDK(context, new GameCenterSettings(false, appKey, false));
    }

    public static GameCenterSDK getInstance() {
        return sInstance;
    }

    public void doLogin(Context context, ApiCallback callback) {
        doStartPluginActivity(context, REQUEST_LOGIN, callback);
    }

    /**
     * The signed-in player's token and ssoid, as JSON.
     */
    public void doGetTokenAndSsoid(ApiCallback callback) {
        doApiRequest(REQUEST_TOKEN, callback);
    }

    /**
     * Hands the order to the service, then opens its pay screen.
     */
    public void doPay(final Context context, PayInfo payInfo, final ApiCallback callback) {
        doApiRequest(REQUEST_PAY, payInfo, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                doStartPluginActivity(context, REQUEST_PAY, callback);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                callback.onFailure(resultMsg, resultCode);
            }
        });
    }

    @Override
    protected String getTargetComponent(int requestCode) {
        return requestCode == REQUEST_PAY ? "PayActivity" : "LoginActivity";
    }
}
