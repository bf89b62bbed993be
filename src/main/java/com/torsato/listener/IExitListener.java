/*
 * Reports whether an exit request succeeded, or failed with a message.
 */
package com.torsato.listener;

public interface IExitListener {
    void onSuccess();

    void onFailed(String msg);
}
