/*
 * Receives one result, passed as a string through onRet.
 */
package com.torsato.listener;

public interface IResultListener {
    void onRet(String result);
}
