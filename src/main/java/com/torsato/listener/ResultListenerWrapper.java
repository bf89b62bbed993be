/*
 * Wraps a result listener: onRet logs the result, then passes it unchanged to the wrapped listener
 * on the main thread, or drops it when that listener is null.
 */
package com.torsato.listener;

import android.util.Log;

import com.torsato.config.AppUtil;

public class ResultListenerWrapper implements IResultListener {

    private static String TAG = "frameLib.RL";

    private IResultListener delegate = null;
    public ResultListenerWrapper(IResultListener listener) {
        delegate = listener;
    }

    @Override
    public void onRet(final String result) {
        Log.d(TAG, "getOaid result 01:" + result);
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onRet(result);
                }
            }
        });
    }
}
