/*
 * One callback, onAgree, which takes no arguments and returns nothing.
 */
package com.torsato.listener;

public interface IProtocolListener {
    void onAgree();
}
