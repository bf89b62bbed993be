// Stand-in for HMS's Base64 helper.
package com.huawei.hms.support.log.common;

public class Base64 {
    public static byte[] decode(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }
}
