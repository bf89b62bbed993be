package com.torsato.listener;

import com.torsato.browser.ToolbarConfig;

/**
 * Callback delivering a ToolbarConfig on success, or a code and message on failure.
 */
public interface ResultCallback {
    void onSuccess(ToolbarConfig t);
    void onFailed(int code, String msg);
}
