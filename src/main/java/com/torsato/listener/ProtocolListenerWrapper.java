/*
 * Wraps a protocol listener so that its onAgree call runs on the main thread through
 * AppUtil.runOnMainThread, and is skipped when no listener was given.
 */
package com.torsato.listener;

import android.util.Log;

import com.torsato.config.AppUtil;

public class ProtocolListenerWrapper implements IProtocolListener {

    private static String TAG = "frameLib.PTL";

    private IProtocolListener delegate = null;
    public ProtocolListenerWrapper(IProtocolListener listener) {
        delegate = listener;
    }

    @Override
    public void onAgree(){
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    Log.d("frameLib", "call onAgree");
                    delegate.onAgree();
                }
            }
        });
    }
}
