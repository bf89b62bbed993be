/*
 * Holds the event-name constants that DataTracker sends: short name pieces and the payment event
 * names, each built from PAY_PREFIX.
 */
package com.torsato.tracking;

public class EventNames {

    public static final String SEPARATOR = "_";
    public static final String PREFIX_USER = "u";
    public static final String INIT = "init";
    public static final String LOGIN = "l";
    public static final String PAY = "p";
    public static final String CALL = "c";
    public static final String API = "api";

    /**
     * Equals PREFIX_USER + SEPARATOR + PAY + SEPARATOR, so PAY_CALL_SDK is "u_p_call_sdk".
     */
    public static final String PAY_PREFIX = "u_p_";

    /**
     * Each payment name is PAY_PREFIX plus a suffix, so PAY_GET_ORDER is "u_p_getorder" and
     * PAY_BACK_MSG is "u_p_backpaymsg_tocp".
     */
    public static final String PAY_STRIKE = PAY_PREFIX + "strike";
    public static final String PAY_CALL = PAY_PREFIX + "call";
    public static final String PAY_GET_ORDER = PAY_PREFIX + "getorder";

    public static final String PAY_CALL_SDK = PAY_PREFIX + "call_sdk";
    public static final String PAY_GET_MSG = PAY_PREFIX + "getpaymsg";
    public static final String PAY_BACK_MSG = PAY_PREFIX + "backpaymsg_tocp";
}
