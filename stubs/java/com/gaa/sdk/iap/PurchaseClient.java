// Stand-in for ONE store's IAP client: connects, sells the goods the game names (paid only when a test sets paid), lists the owned purchases, and consumes them.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PurchaseClient {
    /** Whether the player pays in the store's purchase screen; only tests set it. */
    public static boolean paid;
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgESMyTOBU9qnPw80A8Q1XI86C7kMtDZSLtKgwcL+JjyFFnE4LO5ylKUTHJbXQn3DsN3JoAJHr6V/e5Gk4aIYbO15S0sXLRPahRiDojLMsOcOqna/lpZZmruGdONTriUH3DUu5u50NQyLT+3U6mOsUlb/VYcw5xxl/6QQxCp1ueyQSHxcUxlXkAIJIFReKSsianMCcU/VLF4BO289UWD5u6k4aPuV4km5kgki9dsudI2ob2w3iV30QAaPEjFmhHzWoAbW2Ea99/bfp4rel9UO0NziqXLSSJF35zIIk3YEDVBS2KyARbllptBI9+jPOadBJ2b53f9hG8qQNc2tjRtcMAegpT4F0Nah2xpOQFubSQCQM1DoED9e9VFe/mLnUco4gQm8pAovLy4Rzbc3aXTmwv29JxL1l4qseOIOY+X1rFzrZevkREf7KaFnreIfjVliV6TDTNnPWlBnc1BL5N/BV/BAWOUhCekMOia/vYiOV0CcxXnsiUp1+Z1OY0leeniEg7dq0TCDPxmU+NSfU74NpbWxpJEJwSVo9+xhB56uJwrplq0HiCYzElyG0H/VZZqeVClnWy+22y16E3LXRvpHvVJoxhMFEuHNjUYHi/FyGO2O2VDQ06rSwEOn5HoGDYMWGe6Ynqcki0+f5cKqkYZF89ujnKBx4AIEvWM+b/GgCtUeT+lzkOwSJg8l7oOM7z82is4EHy7cJZDSlSDWJT7i8RomxGCFGSNZth1ULRXNzo6TSiUYyTx1jUruiKFtTz691ypCy/s087QL8hXjOHAYOiMTPcli887ISMhWVP=";
    /** Purchases not yet consumed, by purchase token. */
    private static final Map<String, PurchaseData> owned = new ConcurrentHashMap<>();
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static final class ResponseCode {
        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_ITEM_NOT_OWNED = 8;
        public static final int RESULT_NEED_LOGIN = 10;
        public static final int RESULT_NEED_UPDATE = 11;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    PurchaseClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(PurchaseClientStateListener stateListener) {
        // Always reports a successful setup on the main thread; ONE store's client binds to its
        // store service and can report a failure here.
        handler.post(() -> stateListener.onSetupFinished(new IapResult(ResponseCode.RESULT_OK, "")));
    }

    public void endConnection() {
        // Here this only drops callbacks still queued on this client's handler, rather than
        // unbinding from the store's service.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * No purchase screen is shown: the static paid flag alone chooses a cancel or a signed
     * purchase, and the result returned at once is always OK.
     */
    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        handler.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(new IapResult(ResponseCode.RESULT_USER_CANCELED, "用户取消了购买"), null);
                return;
            }
            try {
                String token = UUID.randomUUID().toString();
                String json = new JSONObject().put("orderId", "ONESTORE" + System.currentTimeMillis())
                        .put("packageName", context.getPackageName()).put("productId", params.productId)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", token)
                        .put("developerPayload", params.developerPayload).put("purchaseState", 0).put("quantity", 1).toString();
                Signature signer = Signature.getInstance("SHA512withRSA");
                signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
                signer.update(json.getBytes(StandardCharsets.UTF_8));
                PurchaseData purchase = new PurchaseData(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
                owned.put(token, purchase);
                List<PurchaseData> list = new ArrayList<>();
                list.add(purchase);
                listener.onPurchasesUpdated(new IapResult(ResponseCode.RESULT_OK, ""), list);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return new IapResult(ResponseCode.RESULT_OK, "");
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        // The product type is ignored and every purchase not yet consumed, from any client in the
        // process, is returned; ONE store's client asks the store for purchases of the type given.
        handler.post(() -> responseListener.onPurchasesResponse(new IapResult(ResponseCode.RESULT_OK, ""), new ArrayList<>(owned.values())));
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        handler.post(() -> consumeListener.onConsumeResponse(owned.remove(params.purchaseData.getPurchaseToken()) != null
                ? new IapResult(ResponseCode.RESULT_OK, "") : new IapResult(ResponseCode.RESULT_ITEM_NOT_OWNED, "未拥有该商品"), params.purchaseData));
    }

    /** The player is signed in to the store and its payment module is current, so both flows succeed. */
    public void launchLoginFlowAsync(Activity activity, IapResultListener resultListener) {
        handler.post(() -> resultListener.onResponse(new IapResult(ResponseCode.RESULT_OK, "")));
    }

    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener resultListener) {
        handler.post(() -> resultListener.onResponse(new IapResult(ResponseCode.RESULT_OK, "")));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(context, listener);
        }
    }
}
