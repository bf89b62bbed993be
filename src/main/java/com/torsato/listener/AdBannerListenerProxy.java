/*
 * Wraps a banner ad listener so that each ad event is first logged, then one task given to
 * AppUtil.runOnUiThread calls the wrapped listener and reports the event to the plugins. Each
 * report goes to PluginNode.AD_OPERATION with the current activity from GameDataManager. Each of
 * the four callbacks maps to one PluginStatus: click, close, show failure and show success. The
 * info string is passed along for the last two. The wrapped listener may be null, in which case
 * only the plugin report is made.
 */
package com.torsato.listener;

import android.util.Log;

import com.torsato.common.PluginNode;
import com.torsato.common.PluginStatus;
import com.torsato.common.PluginUtils;
import com.torsato.config.AppUtil;
import com.torsato.config.GameDataManager;

/**
 * Forwards banner ad callbacks to the wrapped listener and reports each event to the plugins.
 */
public class AdBannerListenerProxy implements IAdBannerListener {
    private static String TAG = "frameLib.ABL";
    /**
     * Set only by the constructor and left null when a null callback is passed; every callback
     * checks it before use.
     */
    private IAdBannerListener listener = null;

    public AdBannerListenerProxy(IAdBannerListener callback) {
        this.listener=callback;
    }

    @Override
    public void onClicked() {
        Log.d(TAG,"onClicked");
        // The listener call and the plugin report run together in one task handed to
        // AppUtil.runOnUiThread, listener first. If the listener throws, the plugin report is
        // skipped.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onClicked();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, GameDataManager.getInstance().getActivity(), PluginStatus.AD_CLICK);
            }
        });

    }

    @Override
    public void onClosed() {
        Log.d(TAG,"onClosed");
        // Same order as onClicked, reported to the plugins as AD_CLOSE.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onClosed();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, GameDataManager.getInstance().getActivity(), PluginStatus.AD_CLOSE);
            }
        });

    }

    @Override
    public void onShowFailed(String info) {
        Log.d(TAG,"onShowFailed:"+info);
        // The info string is both forwarded to the listener and attached to the AD_SHOW_FAIL
        // report; the task captures the value passed in at call time.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onShowFailed(info);
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, GameDataManager.getInstance().getActivity(), PluginStatus.AD_SHOW_FAIL, info);
            }
        });
    }

    @Override
    public void onShowSuccess(String info) {
        Log.d(TAG,"onShowSuccess:"+info);
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onShowSuccess(info);
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, GameDataManager.getInstance().getActivity(), PluginStatus.AD_SHOW_SUCCESS, info);
            }
        });
    }
}
