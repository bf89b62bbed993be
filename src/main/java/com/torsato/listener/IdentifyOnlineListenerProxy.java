package com.torsato.listener;

import android.util.Log;

import com.torsato.config.AppUtil2;

public class IdentifyOnlineListenerProxy implements IIdentifyOnlineListener {

    private static String TAG = "frameLib.IOL";
    private IIdentifyOnlineListener listener = null;

    public IdentifyOnlineListenerProxy(IIdentifyOnlineListener callback) {
        this.listener=callback;
    }

    @Override
    public void onResult(final int i, final String s) {
        // Forwards the result code and text on the UI thread. Without a listener, only a log line
        // records the result.
        AppUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    Log.d(TAG,"onResult...if");
                    listener.onResult(i, s);
                }else{
                    Log.d(TAG,"onResult...else");
                }
            }
        });
    }
}
