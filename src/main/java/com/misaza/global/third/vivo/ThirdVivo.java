/*
 * Payment channel for vivo built on `VivoUnionSDK`. `pay` stores the listener and builds a
 * `VivoPayInfo` from the server order; `createPayInfo` also stores the order. It then starts
 * payment with a callback whose integer status `onPayResult` maps onto the listener's succeed,
 * cancel or failed calls. Listener and order live in fields between the `pay` call and the
 * callback, so a second `pay` before the callback replaces both. `init` only logs, `login` has no
 * body, and `isSessionValid` always returns false.
 */
package com.misaza.global.third.vivo;

import android.app.Activity;

import com.misaza.global.domain.OrderResult;
import com.misaza.global.third.BaseThird;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.utils.Logger;
import com.vivo.unionpay.sdk.open.VivoPayCallback;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.sdk.open.VivoUnionSDK;

import java.util.Map;

/**
 * @description: ThirdVivo 支付接口
 */
public class ThirdVivo extends BaseThird {

    private static final String TAG = "hgsdk";

    /**
     * Sent with every payment as the sign type; the signature itself comes ready-made from the
     * order.
     */
    public static final String PAY_SIGN_TYPE = "MD5";

    /** -------------- VIVO 透传参数 -------------- */
    public static final String PARAM_APP_ID         = "appId";
    public static final String PARAM_CP_ORDER_ID    = "partnerOrderId";
    public static final String PARAM_PRODUCT_ID     = "productId";
    public static final String PARAM_EXPIRE_TIME    = "expireTime";
    public static final String PARAM_EXT_INFO       = "extInfo";
    public static final String PARAM_NOTIFY_URL     = "notifyUrl";
    /** -------------- VIVO 透传参数 -------------- */


    private OnPayListener mOnPayListener = null;


    public ThirdVivo(Activity activity) {
        super(activity);
    }

    /**
     * Written by `createPayInfo` and read only in the success branch of `onPayResult`.
     */
    private OrderResult mOrderResult = null;

    @Override
    public void init(Map<String, Object> params) {
        Logger.d(TAG, "init");
    }

    @Override
    public void pay(OrderResult orderResult, OnPayListener listener) {
        try {
            Logger.d(TAG, "pay");
            // The listener is stored before the pay info is built, so an exception thrown while
            // building can still be reported to it.
            mOnPayListener = listener ;
            VivoPayInfo vivoPayInfo = createPayInfo(orderResult);
            // The lambda delegates to `onPayResult`, which reads the listener and order from the
            // fields at callback time.
            VivoPayCallback vivoPayCallback = status -> {
                onPayResult(status);
            };
            Logger.d(TAG, "pay...do pay");
            VivoUnionSDK.pay(mActivity, vivoPayInfo, vivoPayCallback);
        } catch (Exception ex) {
            // Any exception while building the info or starting the SDK is reported as a failure,
            // with the exception message as the reason.
            Logger.d(TAG, "pay...ex:" + ex.getMessage());
            if (mOnPayListener != null) {
                mOnPayListener.onPayFailed(getChannel(), ex.getMessage());
            }
        }
    }

    /**
     * @param status 状态码
     */
    private void onPayResult(int status) {
        Logger.d(TAG, "onPayResult status:" + status);
        switch (status) {
            case 0:  //成功
                Logger.d(TAG, "Payment success");
                // Success is reported only when an order has been stored. The `PayResult` carries
                // just the order's hg order number: status 0 for an order whose `getHgOrderNum()`
                // is "A1" yields a result holding "A1".
                if (mOnPayListener != null && mOrderResult != null) {
                    String transNo = mOrderResult.getHgOrderNum() ;
                    PayResult result = new PayResult();
                    result.setHgOrderNum(transNo);
                    mOnPayListener.onPaySucceed(getChannel(), result);
                }
                break;
            case 1:  //取消
                Logger.d(TAG, "Payment cancel");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayCancel(getChannel());
                }
                break;
            // Statuses 2 through 5 all map to `onPayFailed`, differing only in the message; for
            // example, status 5 calls `onPayFailed(VIVO, "Payment timeout")`.
            case 2: //失败
                Logger.d(TAG, "Payment failure");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(getChannel(), "Payment failure");
                }
                break;
            case 3: //错误
                Logger.d(TAG, "Payment error");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(getChannel(), "Payment error");
                }
                break;
            case 4: //支付参数不对
                Logger.d(TAG, "Payment parameters error");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(getChannel(), "Payment parameters error");
                }
                break;
            case 5: //超时
                Logger.d(TAG, "Payment timeout");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(getChannel(), "Payment timeout");
                }
                break;
            // Any other status is only logged, and the listener is not called.
            default:
                break;
        }
    }

    @Override
    public void login(OnLoginListener listener) {

    }

    public VivoPayInfo createPayInfo(OrderResult orderResult) {
        Logger.d(TAG, "createPayInfo");
        // Storing the order here is a side effect that the success callback relies on, so any
        // caller building pay info also changes what a later success reports.
        mOrderResult = orderResult;
        VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                .setExtInfo(orderResult.getSuid())
                .setAppId(orderResult.getAppId())
                .setNotifyUrl(orderResult.getNotifyUrl())
                .setProductId(orderResult.getGoodsId())
                .setSign(orderResult.getSign())
                .setSignType(PAY_SIGN_TYPE)
                .setTransNo(orderResult.getHgOrderNum())
                .build();
        return vivoPayInfo;
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.VIVO;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isSessionValid() {
        // This always reports no session for this channel.
        return false;
    }

}
