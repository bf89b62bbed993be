/*
 * Initializes GameCenterSDK with the given app key and context. Any exception is only logged, so
 * callers such as ThirdOPPO.init get no sign of whether initialization worked.
 */
package com.misaza.global.third.oppo;

import android.content.Context;
import android.util.Log;

import com.misaza.global.utils.Logger;
import com.nearme.game.sdk.GameCenterSDK;

public class ThirdOPPOUtil {
    private static final String TAG = "hgsdk.plugin." + ThirdOPPOUtil.class.getSimpleName();

    public static void initOPPO(Context ctx, String appKey) {
        try {
            Log.d(TAG, "ThirdOPPOUtil...initOPPO");
            GameCenterSDK.init(appKey, ctx);
        } catch (Exception e) {
            Logger.d(TAG, "OPPO init exception:" + e.getMessage());
        }
    }

}
