package com.torsato.listener;

import com.torsato.bean.ShareChannel;

/**
 * Callback delivering a ShareChannel on success, or a code and message on failure.
 */
public interface SdkResultCallback {
    void onSuccess(ShareChannel t);
    void onFailed(int code, String msg);
}
