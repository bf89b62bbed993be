/*
 * Relays an online identity status and message to the wrapped listener inside a task given to
 * AppUtil.runOnUiThread; with no listener the result is only noted in the log.
 */
package com.torsato.listener;

import android.util.Log;

import com.torsato.config.AppUtil;

public class IdentifyOnlineListenerProxy implements IIdentifyOnlineListener {

    private static String TAG = "frameLib.IOL";
    private IIdentifyOnlineListener listener = null;

    public IdentifyOnlineListenerProxy(IIdentifyOnlineListener callback) {
        this.listener=callback;
    }

    @Override
    public void onResult(final int idStatus, final String msg) {
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The two log lines tell apart whether a listener received the result.
                if(listener!=null){
                    Log.d(TAG,"onResult...if");
                    listener.onResult(idStatus, msg);
                }else{
                    Log.d(TAG,"onResult...else");
                }
            }
        });
    }
}
