// Stand-in for HMS's IAP client: opens the cashier screen and keeps the player's owned, unconsumed purchases, signed with the app's IAP key.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Purchases live only in a static in-memory map shared by every client until consumed or the
 * process ends, and are signed with a key held in this class, where HMS keeps and signs them on
 * its servers.
 */
public class IapClient {
    /** Set only by tests: the cashier then charges instead of answering unpaid. */
    public static boolean paid;
    /** Owned, unconsumed purchases by token: {productId, priceType, data, signature}. */
    static final Map<String, String[]> owned = new ConcurrentHashMap<>();
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgIQVnPRPYdjH9IuNRnisGYO9UpxLBocLh3h1RGceMuj4Yjak+Dggi4xNnXpPiUTI5vCEi9IwsoqU6OoEj8nzA3WcWHWYxCgJPliErd0WbRb8wapdUjdDrxp2t85sGP/JU7r954THnEkC8rASqnQH0UflyT3XmsRyp+12EYY5SG68GMKIRBVJwDHTBFFsUIAlL+52Q3PqNBYh8qn/mPnKNeehRZqAc8HAJZiuoWbZf7SoirbRcVynmCY+q9mhSV9+JpujPWKEPzA8W4a+G7Lt32ZpYKqKs91h3an9Qec+PlIP7ctc2GVXu1o/DuPiCETpRnUDdwiPrli4jRBW/m7UEeUhn/aqBChEUNQ0JRNrFHWLWOfj8e5CjcDmhGtdVU3L44Ag4KLCyvkVS4T/oGv7u1a4tpqOtVjszf6PSpAnnGh9gGq5/+VElf1nc1zc3w425RIJqOR4+ZzsYlmdF5sMAowtHddCcNbMG06w+Dkr4CtnMH6Y2yvJcs1pdZ/iV+t8eLcMRUnmmwLH+7A/Xrg6S1PYdNRbTWKHF/V5/oNTLJVNVmv9qKE4AbysgIETDJ2UsMTratWNlq9TBv8ne8DPkOFSyBKHJwaBMjwnREfknJuKJvkCg/35XVXGFOZQZNGDvD7Ve4XmfIi1pgrfYP2/qXH0OPfBaHmJFdfHnu+JboKA3spLgI79JbTkeqkGnkYaqTOA8aKRIQtQBGVWK5t4dy0+DgOBy4zqRHUZyjUWIXN4KKbEd2cGAwSg1aUZ1njdD97R7V9814S85LewiHQ78zjgkdT/gEpyt/WXMI=";
    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Any product ID is accepted and the task always succeeds, where HMS rejects products not set
     * up for the app.
     */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent cashier = new Intent(activity, IapActivity.class).putExtra("productId", req.getProductId())
                .putExtra("payload", req.getDeveloperPayload()).putExtra("priceType", req.getPriceType());
        return Tasks.fromResult(new PurchaseIntentResult(new Status(0, "success", cashier)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        String[] purchase = owned.remove(String.valueOf(req.getPurchaseToken()));
        if (purchase == null) {
            return Tasks.fromException(new IapApiException(new Status(60052, "product not owned", null)));
        }
        try {
            String data = new JSONObject(purchase[2]).put("consumptionState", 1).toString();
            return Tasks.fromResult(new ConsumeOwnedPurchaseResult(data, sign(data)));
        } catch (Exception e) {
            return Tasks.fromException(e);
        }
    }

    /**
     * Filters by price type alone and returns every match in one result, with no paging.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            if (purchase[1].equals(String.valueOf(req.getPriceType()))) {
                data.add(purchase[2]);
                signatures.add(purchase[3]);
            }
        }
        return Tasks.fromResult(new OwnedPurchasesResult(data, signatures));
    }

    /** The cashier's answer when the player pays: owned already (60051), unpaid (60000), or the signed purchase. */
    static Intent pay(Intent cashier) throws Exception {
        String productId = cashier.getStringExtra("productId");
        for (String[] purchase : owned.values()) {
            if (purchase[0].equals(productId)) {
                return new Intent().putExtra("returnCode", 60051);
            }
        }
        if (!paid) {
            return new Intent().putExtra("returnCode", 60000);
        }
        String token = UUID.randomUUID().toString();
        String kind = String.valueOf(cashier.getIntExtra("priceType", 0));
        String data = new JSONObject().put("productId", productId).put("orderId", "HW" + System.nanoTime())
                .put("purchaseToken", token).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("kind", kind).put("developerPayload", cashier.getStringExtra("payload")).toString();
        String signature = sign(data);
        owned.put(token, new String[]{productId, kind, data, signature});
        return new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", data).putExtra("inAppDataSignature", signature);
    }

    static String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        signer.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signer.sign());
    }
}
