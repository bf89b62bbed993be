/*
 * Holds one order as plain get/set fields. ApiClient.payOrder reads only the goods id and the
 * game's order id from it. Apart from sdkOrderId, the string fields start as null and the numbers
 * as zero.
 */
package com.torsato.bean;

/**
 * One order: the game's ids, and the server's order id and goods once the server has created it.
 */
public class OrderInfo {
    private String goodsId;
    private String cpOrderId;
    /**
     * Starts as the empty string rather than null, so the server order id can be read and compared
     * before the server has created the order.
     */
    private String sdkOrderId = "";
    /**
     * amount, price and count are set independently; nothing here keeps amount equal to price
     * times count.
     */
    private double amount;
    private double price;
    private int count;
    private String goodsName;
    private String goodsDesc;
    private String callbackUrl;
    private String serverMessage;
    private String extraParams;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }
}
