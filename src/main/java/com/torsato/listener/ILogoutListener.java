/*
 * Reports whether logout succeeded, or failed with a message.
 */
package com.torsato.listener;

public interface ILogoutListener {
    void onSuccess();

    void onFailed(String msg);
}
