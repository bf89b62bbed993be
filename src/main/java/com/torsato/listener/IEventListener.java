package com.torsato.listener;

/**
 * Told when the entrance list changes and when a red dot arrives.
 */
public interface IEventListener {
    void onEntranceChange();

    void onReceiveMessage(String message);
}
