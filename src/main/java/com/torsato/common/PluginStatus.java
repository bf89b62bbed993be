/*
 * Integer outcomes passed to plugins, grouped by tens: 1 for login, 11 to 13 for payment and 21 to
 * 25 for ads.
 */
package com.torsato.common;

/**
 * The outcome a plugin is told at its node.
 */
public class PluginStatus {
    public static final int LOGIN_SUCCESS = 1;
    public static final int PAY_SUCCESS = 11;
    public static final int PAY_FAILED = 12;
    public static final int PAY_CANCEL = 13;
    public static final int AD_CLICK = 21;
    public static final int AD_CLOSE = 22;
    public static final int AD_PLAY_COMPLETE = 23;
    public static final int AD_SHOW_SUCCESS = 24;
    public static final int AD_SHOW_FAIL = 25;
}
