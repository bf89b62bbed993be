// Stand-in for ONE store's IapResultListener: a store flow's result.
package com.gaa.sdk.iap;

public interface IapResultListener {
    void onResponse(IapResult iapResult);
}
