package com.zenlemex.until.getreflex;

/**
 * Receives the arguments of a call the SDK made on a reflected listener.
 */
public interface BdcReflexCallbackListener {
    void bdcCallback(Object[] objects);
}
