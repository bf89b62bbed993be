package com.misaza.global.third.oppo;

import android.app.Activity;

import com.misaza.global.domain.OrderResult;
import com.misaza.global.third.BaseThird;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.Logger;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * OPPO channel using GameCenterSDK. After login it fetches a token and ssoid; pay first checks for
 * a token.
 */
public class ThirdOPPO extends BaseThird {
    private Activity activity;

    public ThirdOPPO(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.OPPO_LOGIN;
    }

    @Override
    public void init(Map<String, Object> map) {
        ThirdOPPOUtil.initOPPO(activity, (String) map.get("OPPO_APP_KEY"));
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void login(OnLoginListener loginListener) {
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            // getString throws when "token" or "ssoid" is missing. The exception
                            // is only printed, and the listener gets neither success nor failure.
                            JSONObject jsonObject = new JSONObject(s);
                            String token = jsonObject.getString("token");
                            String ssoID = jsonObject.getString("ssoid");

                            // Listener calls are posted to the main thread, because the SDK
                            // callbacks may arrive on another thread.
                            CommonUtils.runOnMainThread(activity, () -> {
                                LoginResult loginResult = new LoginResult(getChannel());
                                loginResult.setAccessToken(token);
                                loginResult.setOpenId(ssoID);
                                loginListener.onLoginSucceed(getChannel(), loginResult);
                            });
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        CommonUtils.runOnMainThread(activity, () -> loginListener.onLoginFailed(getChannel(), "code:" + i + ",msg:" + s));
                    }
                });
            }

            @Override
            public void onFailure(String s, int i) {
                CommonUtils.runOnMainThread(activity, () -> loginListener.onLoginFailed(getChannel(), "code:" + i + ",msg:" + s));
            }
        });
    }

    @Override
    public void pay(final OrderResult result, final OnPayListener payListener) {
        try {
            Logger.d("ThirdOPPo pay");
            // A successful token fetch acts as the session check. On failure the user is sent to
            // log in, and each successful login restarts pay() from the top.
            GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                @Override
                public void onSuccess(String s) {
                    doPay(result, payListener);
                }

                @Override
                public void onFailure(String s, int i) {
                    Logger.d(ThirdChannel.OPPO.getValueInt() + "_getToken:" + "resultCode=" + i + ",resultMsg=" + s);
                    GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
                        @Override
                        public void onSuccess(String s) {
                            pay(result, payListener);
                        }

                        @Override
                        public void onFailure(String s, int i) {
                            Logger.d(ThirdChannel.OPPO.getValueInt() + "_login:" + "resultCode=" + i + ",resultMsg=" + s);
                            // Pay callbacks report ThirdChannel.OPPO, while getChannel() returns
                            // OPPO_LOGIN.
                            CommonUtils.runOnMainThread(activity, () -> payListener.onPayFailed(ThirdChannel.OPPO, "resultCode:" + i));
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.runOnMainThread(activity, () -> payListener.onPayFailed(ThirdChannel.OPPO, e.getMessage()));
        }
    }

    private void doPay(final OrderResult result, final OnPayListener payListener) {
        // The order number is passed as both of the first two arguments. The cast to int drops any
        // fraction, so the amount must already be a whole number within int range.
        PayInfo info = new PayInfo(result.getHgOrderNum(), result.getHgOrderNum(), (int) result.getAmount());
        info.setProductName(result.getGoodsName());
        info.setProductDesc(result.getGoodsDesc());
        info.setCallbackUrl(result.getNotifyUrl());
        info.setType(1);

        GameCenterSDK.getInstance().doPay(activity, info, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.d("doPay success,msg:" + s);
                CommonUtils.runOnMainThread(activity, () -> {
                    // Unlike OneStore, this result carries no status, signature or purchase data.
                    PayResult payResult = new PayResult();
                    payResult.setAmount(result.getAmount())
                            .setHgOrderNum(result.getHgOrderNum())
                            .setCurrency(result.getCurrency());
                    payListener.onPaySucceed(ThirdChannel.OPPO, payResult);
                });

            }

            @Override
            public void onFailure(String s, int i) {
                Logger.d("doPay fail,code:" + i + ",msg:" + s);
                CommonUtils.runOnMainThread(activity, () -> {
                    // 1004: 用户取消支付
                    if (i == 1004) {
                        payListener.onPayCancel(ThirdChannel.OPPO);
                    } else {
                        payListener.onPayFailed(ThirdChannel.OPPO, "resultCode：" + i + "，resultMsg：" + s);
                    }
                });
            }
        });
    }
}
