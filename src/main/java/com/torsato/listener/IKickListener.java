/*
 * Receives a kick event as a code and a message.
 */
package com.torsato.listener;

public interface IKickListener {
    void onKick(int code, String msg);
}
