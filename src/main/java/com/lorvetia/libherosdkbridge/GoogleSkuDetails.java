package com.lorvetia.libherosdkbridge;

/**
 * One goods entry of the SKU details sent to Unity.
 */
public class GoogleSkuDetails {
    public String gameGoodsId;
    public String googleGoodsId;
    public String price;
    public String currency;
}
