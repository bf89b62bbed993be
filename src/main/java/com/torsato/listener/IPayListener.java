/*
 * Payment outcome: success carries sdkOrderId and cpOrderId, while failure and cancel carry only
 * cpOrderId.
 */
package com.torsato.listener;

public interface IPayListener {
    void onSuccess(String sdkOrderId, String cpOrderId, String msg);

    void onFailed(String cpOrderId, String msg);

    void onCancel(String cpOrderId);
}
