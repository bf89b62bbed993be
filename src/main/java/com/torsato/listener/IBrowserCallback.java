/*
 * Callback giving the URL on success, or the URL and error text on failure.
 */
package com.torsato.listener;

public interface IBrowserCallback {
    void onSuccess(String url);
    void onFailed(String url, String error);
}
