/*
 * Holds the payment request fields that pay() in the bridge parses from the JSON string Unity
 * sends.
 */
package com.lorvetia.libherosdkbridge;

public class HeroUPaymentParameters {
    /** 商品ID */
    public String goodsId;
    /** 订单号 */
    public String cpOrder;
    /** 额外的参数信息 */
    public String extraParams;
    /** 回调URL */
    public String callbackUrl;
}
