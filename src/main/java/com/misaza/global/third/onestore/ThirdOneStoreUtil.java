/*
 * Builds the receipt payload for server-side verification of one OneStore purchase. It reports the
 * ticket to analytics first, then hands the payload and the caller's listener to the receipt
 * verifier.
 */
package com.misaza.global.third.onestore;

import android.content.Context;

import com.gaa.sdk.iap.PurchaseData;
import com.misaza.global.analyze.DataAnalyzeUtils;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.listener.IResultListener;
import com.misaza.global.reflect.OneStoreUtil;

import java.util.HashMap;

public class ThirdOneStoreUtil {
    private static final String TAG = "hgsdk.plugin." + ThirdOneStoreUtil.class.getSimpleName();

    /**
     * OneStore
     * 上报票据并请求服务器验证
     */
    public static void handleNotifyOrder(final Context context,
                                         PurchaseData purchaseData,
                                         OrderResult orderResult,
                                         IResultListener notifyCallback) {
        // The keys status (always 0), signature, data (the purchase's original JSON), amount,
        // currency and hgOrderNum match the fields set on PayResult in
        // ThirdOneStore.onConsumeFinished.
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", 0);
        map.put("signature", purchaseData.getSignature());
        map.put("data", purchaseData.getOriginalJson());
        map.put("amount", orderResult.getAmount());
        map.put("currency", orderResult.getCurrency());
        map.put("hgOrderNum", orderResult.getHgOrderNum());
        DataAnalyzeUtils.sendTicketToServer(context, null, null, purchaseData.getOrderId(), "OneStore");
        // notifyCallback receives the verification outcome; ThirdOneStore treats only the string
        // "success" as verified.
        OneStoreUtil.verifyOneStoreReceipts(context, map, notifyCallback);
    }
}
