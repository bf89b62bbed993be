package com.torsato.common;

/**
 * The points of the SDK's flows where plugins are invoked.
 */
public class PluginNode {
    public static final String ON_SPLASH_INIT = "on_splash_init";
    public static final String AFTER_LOGIN = "after_login";
    public static final String AFTER_PAY = "after_pay";
    public static final String AD_OPERATION = "ad_operation";
}
