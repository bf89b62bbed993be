// Stand-in for vivo's union SDK: charges an order; the payment ends cancelled unless a test sets the status to answer.
package com.vivo.unionpay.sdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VivoUnionSDK {
    /** How the player's payment ends (a VivoPayCallback status); only tests change it. */
    public static int status = 1;

    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        final int result = payInfo.isComplete() ? status : 4;
        new Handler(Looper.getMainLooper()).post(() -> callback.onVivoPayResult(result));
    }
}
