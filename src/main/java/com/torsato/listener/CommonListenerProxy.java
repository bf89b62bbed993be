/*
 * Passes results straight to the wrapped listener on the calling thread, with no logging,
 * UI-thread posting or plugin report; a null listener drops them.
 */
package com.torsato.listener;

public class CommonListenerProxy implements ICommonListener {
    private static String TAG = "frameLib.CL";
    private ICommonListener listener = null;

    public CommonListenerProxy(ICommonListener callback) {
        this.listener=callback;
    }


    @Override
    public void onFailed(int code, String info) {
        if (listener != null) {
            listener.onFailed(code, info);
        }
    }

    @Override
    public void onSuccess(int code, String data) {
        if (listener != null) {
            listener.onSuccess(code, data);
        }
    }
}
