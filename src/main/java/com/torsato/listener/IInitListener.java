/*
 * Reports whether initialization succeeded, or failed with a message.
 */
package com.torsato.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
