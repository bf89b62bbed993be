/*
 * Delivers protocol entries as a list of string-to-string maps through onResult; the constants
 * define key names for id, URL and name and labels for three protocol types.
 */
package com.torsato.listener;

import java.util.List;
import java.util.Map;

/**
 * 协议接口
 */
public interface IGlobalProtocol {

    public final static String KEY_ID = "p_key_id";
    public final static String KEY_URL = "p_key_url";
    public final static String KEY_NAME = "p_key_name";
    /** 用户协议 */
    public final static String PROTOCOL_TYPE_USER = "p_type_user";
    /** 隐私协议 */
    public final static String PROTOCOL_TYPE_PRIVACY = "p_type_privacy";
    /** 规则条款 */
    public final static String PROTOCOL_TYPE_RULE = "p_type_rule";


    void onResult(List<Map<String, String>> list);
}
