/*
 * Provides login and payment for the OPPO channel through GameCenterSDK, which init() sets up with
 * the app key from the config map. login chains doLogin and then doGetTokenAndSsoid, and reports
 * the token and ssoid as a LoginResult. pay first asks for a token as a session check. If that
 * fails it logs in and calls pay again; otherwise doPay sends the order. Listener calls are posted
 * to the main thread, and getChannel returns OPPO_LOGIN while the pay callbacks report
 * ThirdChannel.OPPO.
 */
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

public class ThirdOPPO extends BaseThird {

    public ThirdOPPO(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.OPPO_LOGIN;
    }

    @Override
    public void init(Map<String, Object> map) {
        // Reads the app key from the "OPPO_APP_KEY" entry of the config map.
        ThirdOPPOUtil.initOPPO(mActivity, (String) map.get("OPPO_APP_KEY"));
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void login(OnLoginListener loginListener) {
        GameCenterSDK.getInstance().doLogin(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        try {
                            // The token result is a JSON string, and its "token" and "ssoid"
                            // values become the LoginResult's access token and open id.
                            JSONObject jsonObject = new JSONObject(resultMsg);
                            String token = jsonObject.getString("token");
                            String ssoID = jsonObject.getString("ssoid");

                            CommonUtils.runOnMainThread(mActivity, () -> {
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
                    public void onFailure(String resultMsg, int resultCode) {
                        CommonUtils.runOnMainThread(mActivity, () -> loginListener.onLoginFailed(getChannel(), "code:" + resultCode + ",msg:" + resultMsg));
                    }
                });
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                CommonUtils.runOnMainThread(mActivity, () -> loginListener.onLoginFailed(getChannel(), "code:" + resultCode + ",msg:" + resultMsg));
            }
        });
    }

    @Override
    public void pay(final OrderResult result, final OnPayListener payListener) {
        try {
            Logger.d("ThirdOPPo pay");
            // A successful token request is taken as proof of a session and goes straight to
            // doPay.
            GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                @Override
                public void onSuccess(String resultMsg) {
                    doPay(result, payListener);
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    Logger.d(ThirdChannel.OPPO.getValueInt() + "_getToken:" + "resultCode=" + resultCode + ",resultMsg=" + resultMsg);
                    GameCenterSDK.getInstance().doLogin(mActivity, new ApiCallback() {
                        @Override
                        public void onSuccess(String resultMsg) {
                            // After a successful login the whole pay restarts, including a fresh
                            // token request, before doPay is reached.
                            pay(result, payListener);
                        }

                        @Override
                        public void onFailure(String resultMsg, int resultCode) {
                            Logger.d(ThirdChannel.OPPO.getValueInt() + "_login:" + "resultCode=" + resultCode + ",resultMsg=" + resultMsg);
                            CommonUtils.runOnMainThread(mActivity, () -> payListener.onPayFailed(ThirdChannel.OPPO, "resultCode:" + resultCode));
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while starting the token request are caught here; failures
            // inside the asynchronous callbacks are reported by those callbacks.
            CommonUtils.runOnMainThread(mActivity, () -> payListener.onPayFailed(ThirdChannel.OPPO, e.getMessage()));
        }
    }

    private void doPay(final OrderResult result, final OnPayListener payListener) {
        // The order number fills both of the first two PayInfo arguments, and the amount is
        // narrowed to int by the cast.
        PayInfo info = new PayInfo(result.getHgOrderNum(), result.getHgOrderNum(), (int) result.getAmount());
        info.setProductName(result.getGoodsName());
        info.setProductDesc(result.getGoodsDesc());
        info.setCallbackUrl(result.getNotifyUrl());
        info.setType(1);

        GameCenterSDK.getInstance().doPay(mActivity, info, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                Logger.d("doPay success,msg:" + resultMsg);
                CommonUtils.runOnMainThread(mActivity, () -> {
                    PayResult payResult = new PayResult();
                    // The success result carries only the amount, order number and currency from
                    // the order, with no signature or receipt data.
                    payResult.setAmount(result.getAmount())
                            .setHgOrderNum(result.getHgOrderNum())
                            .setCurrency(result.getCurrency());
                    payListener.onPaySucceed(ThirdChannel.OPPO, payResult);
                });

            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                Logger.d("doPay fail,code:" + resultCode + ",msg:" + resultMsg);
                CommonUtils.runOnMainThread(mActivity, () -> {
                    // 1004: 用户取消支付
                    if (resultCode == 1004) {
                        payListener.onPayCancel(ThirdChannel.OPPO);
                    } else {
                        // Every code other than 1004 is reported as a failure carrying both the
                        // code and the message.
                        payListener.onPayFailed(ThirdChannel.OPPO, "resultCode：" + resultCode + "，resultMsg：" + resultMsg);
                    }
                });
            }
        });
    }
}
