// Stand-in for vivo's VivoPayInfo: the order vivo charges, as the game's server signed it.
package com.vivo.unionpay.sdk.open;

import android.text.TextUtils;

public class VivoPayInfo {
    String appId;
    String transNo;
    String productId;
    String extInfo;
    String notifyUrl;
    String sign;
    String signType;

    boolean isComplete() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(transNo) && !TextUtils.isEmpty(productId)
                && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(signType);
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setTransNo(String transNo) {
            info.transNo = transNo;
            return this;
        }

        public Builder setProductId(String productId) {
            info.productId = productId;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            info.extInfo = extInfo;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setSign(String sign) {
            info.sign = sign;
            return this;
        }

        public Builder setSignType(String signType) {
            info.signType = signType;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
