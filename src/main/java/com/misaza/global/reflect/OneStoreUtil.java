package com.misaza.global.reflect;

import android.content.Context;

import com.misaza.global.listener.IResultListener;
import com.torsato.api.ApiClient;
import com.torsato.api.ApiResponse;
import com.torsato.config.AppUtil;
import com.torsato.config.TaskExecutor;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the SDK's server to verify a ONE store receipt. The listener hears "success" or the
 * server's message, on the main thread.
 */
public class OneStoreUtil {

    public static void verifyOneStoreReceipts(final Context context, final HashMap<String, Object> receipt, final IResultListener listener) {
        TaskExecutor.getInstance().execute(() -> {
            ApiResponse response = new ApiClient().verifyReceipt(context, receipt);
            JSONObject json = response.getJson();
            final String result = !response.isSuccess() ? "code:" + response.getErrorDetail()
                    : json.optInt("code", -9999) == 0 ? "success" : json.optString("msg");
            AppUtil.runOnMainThread(() -> listener.onRet(result));
        });
    }
}
