/*
 * Pairs the game's OrderInfo with the server's pay answer. Order values come from OrderInfo: the
 * SDK order number, the goods, the amount and the notify URL. Channel values come from the JSON:
 * currency, p, appId, expiry, suid and sign. Both sources are set once in the constructor and
 * never replaced.
 */
package com.misaza.global.domain;

import com.torsato.bean.OrderInfo;

import org.json.JSONObject;

/**
 * The order a payment plug-in charges: the game's order as the server completed it, and the
 * channel values the server's pay answer carries.
 */
public class OrderResult {
    private final OrderInfo orderInfo;
    private final JSONObject payResponse;

    public OrderResult(OrderInfo orderInfo, JSONObject payResponse) {
        this.orderInfo = orderInfo;
        this.payResponse = payResponse;
    }

    public String getHgOrderNum() {
        return orderInfo.getSdkOrderId();
    }

    public String getGoodsId() {
        return orderInfo.getGoodsId();
    }

    public String getGoodsName() {
        return orderInfo.getGoodsName();
    }

    public String getGoodsDesc() {
        return orderInfo.getGoodsDesc();
    }

    public double getAmount() {
        return orderInfo.getAmount();
    }

    /**
     * The notify URL is OrderInfo's callback URL.
     */
    public String getNotifyUrl() {
        return orderInfo.getCallbackUrl();
    }

    /**
     * optString gives "" for a missing key, so each JSON getter returns "" rather than null when
     * the answer lacks that value.
     */
    public String getCurrency() {
        return payResponse.optString("currency");
    }

    public String getP() {
        return payResponse.optString("p");
    }

    public String getAppId() {
        return payResponse.optString("appId");
    }

    public String getExpireTime() {
        return payResponse.optString("expireTime");
    }

    public String getSuid() {
        return payResponse.optString("suid");
    }

    public String getSign() {
        return payResponse.optString("sign");
    }
}
