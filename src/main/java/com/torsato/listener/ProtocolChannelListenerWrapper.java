/*
 * Wraps a protocol-channel listener so that onAgree is forwarded to it on the main thread through
 * AppUtil.runOnMainThread, and does nothing when the wrapped listener is null.
 */
package com.torsato.listener;

import android.util.Log;

import com.torsato.config.AppUtil;

public class ProtocolChannelListenerWrapper implements IProtocolChannelListener {

    private static String TAG = "frameLib.PCL";

    private IProtocolChannelListener delegate = null;
    public ProtocolChannelListenerWrapper(IProtocolChannelListener listener) {
        delegate = listener;
    }

    @Override
    public void onAgree(){
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    Log.d(TAG, "call onAgree1");
                    delegate.onAgree();
                }
            }
        });
    }
}
