package com.torsato.listener;

/**
 * Single-pay mode's result: the order's server state once checked.
 */
public interface ISinglePayListener {
    void onSuccess(String sdkOrderId, String cpOrderId, String receiptData);

    void onFailed(String sdkOrderId, String cpOrderId, int status);
}
