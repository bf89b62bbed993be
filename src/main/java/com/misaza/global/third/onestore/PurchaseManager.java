/*
 * Wraps ONE store's PurchaseClient for a single order. The constructor stores the public key for
 * AppSecurity, builds the client with itself as the purchase listener, and connects. Once
 * connected, it tells the CallBack that setup is done and launches the purchase. Purchase results
 * and later query results both return through onPurchasesUpdated. Failures that need a login or an
 * update go to their own CallBack methods, so the caller can answer with launchLoginFlow or
 * launchUpdateOrInstall, and destroy ends the connection.
 */
package com.misaza.global.third.onestore;

import android.app.Activity;

import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.utils.Logger;

import java.util.List;

/**
 * Runs one order on ONE store's purchase client: connects, launches the purchase of the order's
 * goods, and reports purchases, consumptions and the store's needs to the CallBack.
 */
public class PurchaseManager implements PurchasesUpdatedListener {
    private static final String TAG = "hgsdk.plugin." + PurchaseManager.class.getSimpleName();

    /**
     * This is what the caller hears. onPurchaseUpdated gets the store's purchase list as is, and
     * each consumption comes back with its own purchase and result.
     */
    public interface CallBack {
        void onPurchaseClientSetupFinished();

        void onConsumeFinished(PurchaseData data, IapResult result);

        void onAcknowledgeFinished(PurchaseData data, IapResult result);

        void onPurchaseUpdated(List<PurchaseData> purchases);

        void onNeedLogin();

        void onNeedUpdate();

        void onError(String msg);
    }

    private final Activity mActivity;
    private final CallBack mCallBack;
    private final PurchaseClient mPurchaseClient;

    public PurchaseManager(Activity activity, String base64PublicKey, final OrderResult orderResult, CallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
        // The key is static in AppSecurity, so it is set before anything can verify. A later
        // PurchaseManager replaces it for the whole process.
        AppSecurity.setPublicKey(base64PublicKey);
        // Registers this object as the listener, so results of the purchase flow reach
        // onPurchasesUpdated.
        mPurchaseClient = PurchaseClient.newBuilder(activity).setListener(this).build();
        // Setup is reported before the purchase starts. If setup fails, handleError runs instead
        // and no purchase is launched.
        startConnection(() -> {
            mCallBack.onPurchaseClientSetupFinished();
            launchPurchaseFlow(orderResult);
        });
    }

    /**
     * Runs onConnected only when setup succeeds. A disconnect is only logged, and nothing here
     * reconnects.
     */
    public void startConnection(final Runnable onConnected) {
        Logger.d(TAG, "startConnection");
        mPurchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                if (result.isSuccess()) {
                    onConnected.run();
                } else {
                    handleError(result);
                }
            }

            @Override
            public void onServiceDisconnected() {
                Logger.d(TAG, "onServiceDisconnected");
            }
        });
    }

    private void launchPurchaseFlow(OrderResult orderResult) {
        Logger.d(TAG, "launchPurchaseFlow " + orderResult.getGoodsId());
        // Starts one in-app purchase of the order's goods id. The developer payload carries the
        // SDK order number, so the purchase data names the order it paid.
        mPurchaseClient.launchPurchaseFlow(mActivity, PurchaseFlowParams.newBuilder()
                .setProductId(orderResult.getGoodsId())
                .setProductType(PurchaseClient.ProductType.INAPP)
                .setDeveloperPayload(orderResult.getHgOrderNum())
                .build());
    }

    public void queryPurchasesAsync() {
        // Reuses onPurchasesUpdated as the listener, so purchases found by a query take the same
        // path as new ones.
        mPurchaseClient.queryPurchasesAsync(PurchaseClient.ProductType.INAPP, this::onPurchasesUpdated);
    }

    public void consumeAsync(PurchaseData data) {
        // The store's listener hands over (result, purchase), and the lambda swaps them into the
        // CallBack's (purchase, result) order.
        mPurchaseClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseData(data).build(),
                (result, purchase) -> mCallBack.onConsumeFinished(purchase, result));
    }

    public void launchLoginFlow(IapResultListener listener) {
        mPurchaseClient.launchLoginFlowAsync(mActivity, listener);
    }

    public void launchUpdateOrInstall(IapResultListener listener) {
        mPurchaseClient.launchUpdateOrInstallFlow(mActivity, listener);
    }

    public void destroy() {
        // Nothing in this class reconnects the client after it is ended.
        mPurchaseClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(IapResult result, List<PurchaseData> purchases) {
        if (result.isSuccess()) {
            mCallBack.onPurchaseUpdated(purchases);
        } else {
            handleError(result);
        }
    }

    /**
     * Sorts by response code. RESULT_NEED_LOGIN calls onNeedLogin and RESULT_NEED_UPDATE calls
     * onNeedUpdate. Any other code goes to onError as "responseCode:<code>,msg:<message>".
     */
    private void handleError(IapResult result) {
        Logger.d(TAG, "responseCode:" + result.getResponseCode() + ",msg:" + result.getMessage());
        if (result.getResponseCode() == PurchaseClient.ResponseCode.RESULT_NEED_LOGIN) {
            mCallBack.onNeedLogin();
        } else if (result.getResponseCode() == PurchaseClient.ResponseCode.RESULT_NEED_UPDATE) {
            mCallBack.onNeedUpdate();
        } else {
            mCallBack.onError("responseCode:" + result.getResponseCode() + ",msg:" + result.getMessage());
        }
    }
}
