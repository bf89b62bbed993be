/*
 * Callbacks for a banner ad: clicked, closed, shown, or failed to show.
 */
package com.torsato.listener;

public interface IAdBannerListener {
    void onClicked();

    void onClosed();

    void onShowFailed(String info);

    void onShowSuccess(String info);
}
