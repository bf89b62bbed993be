/*
 * Single no-argument callback signalling that an operation is done.
 */
package com.torsato.listener;

public interface DoneCallback {
    void onDone();
}
