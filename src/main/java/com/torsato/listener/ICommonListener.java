package com.torsato.listener;

/**
 * A result with a code and a message.
 */
public interface ICommonListener {
    void onFailed(int code, String msg);

    void onSuccess(int code, String msg);
}
