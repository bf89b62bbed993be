/*
 * Single no-argument callback signalling that something has finished.
 */
package com.torsato.listener;

public interface FinishCallback {
    void onFinish();
}
