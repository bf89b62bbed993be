/*
 * Receives an id status code and its message as one result.
 */
package com.torsato.listener;

public interface IIdentifyOnlineListener {
    void onResult(int idStatus, String msg);
}
