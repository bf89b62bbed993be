/*
 * Logs a kick with its code and message, then calls the wrapped listener in a task given to
 * AppUtil.runOnUiThread.
 */
package com.torsato.listener;

import android.util.Log;

import com.torsato.error.ErrorUtils;
import com.torsato.config.AppUtil;

public class KickListenerProxy implements IKickListener {
    private static String TAG = "frameLib.KL";
    private IKickListener listener = null;

    public KickListenerProxy(IKickListener callback) {
        this.listener=callback;
    }

    @Override
    public void onKick(final int code, final String msg) {
        Log.d(TAG,"onKick code:"+code+",msg:"+msg);
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any Exception the listener throws is caught and passed to
                // ErrorUtils.printExceptionInfo, so it does not escape the posted task; Errors are
                // not caught.
                try {
                    if(listener!=null){
                        listener.onKick(code,msg);
                    }

                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }
}
