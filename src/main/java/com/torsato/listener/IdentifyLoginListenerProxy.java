package com.torsato.listener;

import android.util.Log;

import com.torsato.bean.UserInfo;
import com.torsato.config.AppUtil2;

public class IdentifyLoginListenerProxy implements IIdentifyLoginListener {
    private static String TAG = "frameLib.ILL";
    private IIdentifyLoginListener listener = null;

    public IdentifyLoginListenerProxy(IIdentifyLoginListener callback) {
        this.listener=callback;
    }


    @Override
    public void onResult(final ILoginListener iLoginListener, final UserInfo userInfo, final String s, final int i, final String s1) {
        // All five arguments are captured as final and forwarded unchanged on the UI thread. With
        // no listener, the result is only logged and then dropped.
        AppUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    Log.d(TAG,"onResult...if");
                    listener.onResult(iLoginListener,userInfo,s,i,s1);
                }else{
                    Log.d(TAG,"onResult...else");
                }
            }
        });
    }
}
