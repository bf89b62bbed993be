// Stand-in for ONE store's PurchasesResponseListener: the owned purchases' answer.
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesResponseListener {
    void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases);
}
