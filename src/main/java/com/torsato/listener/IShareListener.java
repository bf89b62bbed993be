/*
 * Share outcome for a channel id: succeeded, failed with a message, or cancelled.
 */
package com.torsato.listener;

public interface IShareListener {
    void onShareSucceed(int channelId);

    void onShareFailed(int channelId, String msg);

    void onShareCancel(int channelId);
}
