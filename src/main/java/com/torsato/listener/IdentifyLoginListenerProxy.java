/*
 * Relays an identity-check login result to the wrapped listener inside a task given to
 * AppUtil.runOnUiThread, passing all five arguments through unchanged.
 */
package com.torsato.listener;

import android.util.Log;

import com.torsato.bean.UserInfo;
import com.torsato.config.AppUtil;

public class IdentifyLoginListenerProxy implements IIdentifyLoginListener {
    private static String TAG = "frameLib.ILL";
    private IIdentifyLoginListener listener = null;

    public IdentifyLoginListenerProxy(IIdentifyLoginListener callback) {
        this.listener=callback;
    }


    @Override
    public void onResult(final ILoginListener loginListener, final UserInfo userInfo, final String statusJson, final int idStatus, final String msg) {
        // The arguments are final so the anonymous task can capture them.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no wrapped listener the result is dropped and only the else branch is
                // logged.
                if(listener!=null){
                    Log.d(TAG,"onResult...if");
                    listener.onResult(loginListener,userInfo,statusJson,idStatus,msg);
                }else{
                    Log.d(TAG,"onResult...else");
                }
            }
        });
    }
}
