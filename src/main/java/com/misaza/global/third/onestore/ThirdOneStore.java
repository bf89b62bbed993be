/*
 * Connects the generic payment interface to the OneStore in-app purchase client. init() stores the
 * public key, and pay() checks that key and that the store client is installed, then creates a
 * PurchaseManager with this object as its CallBack. Everything after that arrives through the
 * callback methods. Purchases reported in onPurchaseUpdated are signature-checked, sent to the
 * server for receipt verification by notifyOrder, and consumed once verified; onConsumeFinished
 * then builds the PayResult. All callbacks share the listener and order kept from the latest
 * pay(), and both paySucceed and payFailed post to that listener on the main thread; login does
 * nothing and isSessionValid returns false.
 */
package com.misaza.global.third.onestore;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseData;
import com.misaza.global.analyze.DataAnalyzeUtils;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.third.BaseThird;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;

import java.util.List;
import java.util.Map;

public class ThirdOneStore extends BaseThird implements PurchaseManager.CallBack {
    //OneStore
    private static final String TAG = "hgsdk.plugin." + ThirdOneStore.class.getSimpleName();
    /**
     * Replaced on each pay() that passes the checks and null until then; onDestroy and the login
     * and update flows act on whichever manager is current.
     */
    private PurchaseManager mPurchaseManager;

    // 付费类型
    private static final int PAY_TYPE_IN_APP = 0;
    /**
     * onPurchaseUpdated passes PAY_TYPE_IN_APP for every purchase, and notifyOrder consumes a
     * verified purchase only for that type.
     */
    private static final int PAY_TYPE_SUBS = 1;

    /**
     * Both come from the most recent pay(), so a second pay() before the first completes sends all
     * later callbacks to the new listener with the new order.
     */
    private OnPayListener mPayListener;
    private OrderResult mOrderResult;
    /**
     * Stays null if init gets a null map or no "ONE_STORE_PUBLIC_KEY" entry, and then every pay()
     * fails at once.
     */
    private String base64PublicKey;

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.ONE_STORE;
    }

    public ThirdOneStore(Activity activity) {
        super(activity);
    }

    @Override
    public void init(Map<String, Object> map) {
        Logger.d(TAG, "init");
        if (map != null) {
            base64PublicKey = (String) map.get("ONE_STORE_PUBLIC_KEY");
        }
    }

    @Override
    public void login(OnLoginListener loginListener) {
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    /**
     * 1.1 参数校验, 设置支付监听器
     * 1.2 初始化 PurchaseManager
     */
    @Override
    public void pay(final OrderResult orderResult, final OnPayListener payListener) {
        try {
            Logger.d(TAG, "pay");

            // Stored before any check because payFailed reads mPayListener, so the early failures
            // below still reach the caller.
            mPayListener = payListener;
            mOrderResult = orderResult;

            if (TextUtils.isEmpty(base64PublicKey)) {
                payFailed("pay", "64 pk is empty");
                return;
            }

            // OneStore 客户端包名
            if (!CommonUtils.isContainPkgName(mActivity, "com.skt.skaf.A000Z00040")) {
                // The user sees a long toast in addition to the failure callback sent to the
                // listener.
                CommonUtils.showToast(mActivity, mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_pay_not_install_onestore_prompt)), Toast.LENGTH_LONG);
                payFailed("pay", "please install onestore client first");
                return;
            }

            // Every later step reaches this class only through the CallBack methods, so pay()
            // returns without a result here. An earlier pay's manager is released first.
            if (mPurchaseManager != null)
                mPurchaseManager.destroy();
            mPurchaseManager = new PurchaseManager(mActivity, base64PublicKey, orderResult, this);

        } catch (Exception e) {
            // Any exception thrown while checking or building the manager becomes a failure
            // callback carrying its message instead of reaching the caller.
            payFailed("pay", "pay...ex:" + e.getMessage());
        }
    }

    /**
     * 上报票据, 再通知开发者服务器验证票据
     * 验证成功且为内购商品时执行消耗操作, 验证失败则回调支付失败
     */
    private void notifyOrder(PurchaseData purchaseData, int payType) {
        // The ticket goes to analytics before server verification. Only the exact string "success"
        // counts as verified, and any other string is forwarded to analytics as the reason.
        DataAnalyzeUtils.getTicketFromSDK(mActivity, purchaseData.getOrderId(), mOrderResult, null, "OneStore Pay");
        ThirdOneStoreUtil.handleNotifyOrder(mActivity, purchaseData, mOrderResult, (result) -> {
            if (result.equals("success")) {
                // 服务器验证成功
                DataAnalyzeUtils.getTicketFromServer(mActivity, mOrderResult, null, purchaseData.getOrderId(), "OneStore", "1", "success");
                if (payType == PAY_TYPE_IN_APP) {
                    // The consume result arrives in onConsumeFinished, which is where success is
                    // finally reported; a purchase of any other type gets no further callback
                    // here.
                    mPurchaseManager.consumeAsync(purchaseData);
                }
            } else {
                DataAnalyzeUtils.getTicketFromServer(mActivity, mOrderResult, null, purchaseData.getOrderId(), "OneStore", "0", result);
                payFailed("notifyOrder", "verify receipt fail");
            }
        });
    }

    /**
     * 3. 消耗成功令游戏执行发货操作
     */
    private void paySucceed(final PayResult payResult) {
        Logger.d(TAG, "paySucceed");
        CommonUtils.runOnMainThread(mActivity, () -> {
            if (mPayListener != null) {
                mPayListener.onPaySucceed(getChannel(), payResult);
            }
        });
    }

    /**
     * 3.1 回调支付失败
     */
    private void payFailed(final String fromWhere, final String errInfo) {
        Logger.d(TAG, fromWhere + " error: " + errInfo);
        CommonUtils.runOnMainThread(mActivity, () -> {
            if (mPayListener != null) {
                mPayListener.onPayFailed(getChannel(), errInfo);
            }
        });

    }

    /**
     * 3.2 destroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy can run before any pay(), so the manager may still be null.
        if (mPurchaseManager != null)
            mPurchaseManager.destroy();
    }

    @Override
    public void onPurchaseClientSetupFinished() {
    }

    /**
     * 2.2 消耗完成回调
     */
    @Override
    public void onConsumeFinished(PurchaseData data, IapResult result) {
        // On success the result combines the purchase's signature and original JSON with the
        // amount, order number and currency of the order from the latest pay(), with status 0. A
        // failed consume reports its response code and message.
        if (result.isSuccess()) {
            PayResult payResult = new PayResult();
            payResult.setStatus(0).setSignature(data.getSignature())
                    .setData(data.getOriginalJson())
                    .setAmount(mOrderResult.getAmount())
                    .setHgOrderNum(mOrderResult.getHgOrderNum())
                    .setCurrency(mOrderResult.getCurrency());
            Logger.d("doConsume consumeAsync success");
            paySucceed(payResult);
        } else {
            payFailed("onConsumeFinished", "responseCode:" + result.getResponseCode() + ",msg:" + result.getMessage());
        }
    }

    /**
     * 认领完成回调
     */
    @Override
    public void onAcknowledgeFinished(PurchaseData data, IapResult result) {
    }

    /**
     * 2.1 购买更新回调
     */
    @Override
    public void onPurchaseUpdated(List<PurchaseData> purchases) {
        // Each purchase is handled on its own, so a list of several can produce several listener
        // calls, and an empty list produces none. A valid signature leads to server verification;
        // an invalid one leads to a failure callback.
        for (PurchaseData purchase : purchases) {
            //Verifies that the purchase was signed correctly for this developer's public key.
            if (AppSecurity.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                notifyOrder(purchase, PAY_TYPE_IN_APP);
            } else {
                payFailed("onPurchaseUpdated", "verifyPurchase fail");
            }
        }
    }

    @Override
    public void onNeedLogin() {
        // Both onNeedLogin and onNeedUpdate run a flow that reconnects the manager and queries
        // purchases again, so pending purchases come back through onPurchaseUpdated.
        launchLoginFlow();
    }

    @Override
    public void onNeedUpdate() {
        updateOrInstallPaymentModule();
    }

    @Override
    public void onError(String msg) {
        payFailed("onError", msg);
    }

    private void launchLoginFlow() {
        Logger.d(TAG, "launchLoginFlow");
        // After a successful login the manager reconnects and requeries purchases; a failed login
        // ends this pay with a failure.
        mPurchaseManager.launchLoginFlow(result -> {
            if (result.isSuccess()) {
                mPurchaseManager.startConnection(() -> {
                    // onPurchaseClientSetupFinished has an empty body in this class, so the
                    // purchase query is the only effective step.
                    onPurchaseClientSetupFinished();
                    mPurchaseManager.queryPurchasesAsync();
                });
            } else {
                Logger.w(TAG, "launchLoginFlow() got an error response code: " + result.getResponseCode() + ",msg:" + result.getMessage());
                payFailed("launchLoginFlow", "login fail");
            }
        });
    }

    private void updateOrInstallPaymentModule() {
        Logger.d(TAG, "updateOrInstallPaymentModule");
        // Follows the same pattern as the login flow, but its error log includes only the response
        // code.
        mPurchaseManager.launchUpdateOrInstall(result -> {
            if (result.isSuccess()) {
                mPurchaseManager.startConnection(() -> {
                    onPurchaseClientSetupFinished();
                    mPurchaseManager.queryPurchasesAsync();
                });
            } else {
                Logger.w(TAG, "launchUpdateOrInstall() got an error response code: " + result.getResponseCode());
                payFailed("updateOrInstallPaymentModule", "updateOrInstallPaymentModule fail");
            }
        });
    }


}
