// Stand-in for vivo's pay callback: the payment's status (0 paid, 1 cancelled, 2 failed, 3 error, 4 bad parameters, 5 timed out).
package com.vivo.unionpay.sdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int status);
}
