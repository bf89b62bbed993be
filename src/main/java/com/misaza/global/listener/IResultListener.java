package com.misaza.global.listener;

/**
 * The global SDK's name for the SDK's result listener: one result string.
 */
public interface IResultListener extends com.torsato.listener.IResultListener {
}
