// Stand-in for ONE store's PurchaseClientStateListener: the connection's result.
package com.gaa.sdk.iap;

public interface PurchaseClientStateListener {
    void onSetupFinished(IapResult iapResult);

    void onServiceDisconnected();
}
