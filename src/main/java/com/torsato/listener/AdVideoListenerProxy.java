/*
 * Wraps a video ad listener the same way as the banner proxy: each event is logged, then one task
 * given to AppUtil.runOnUiThread calls the wrapped listener if present. The same task reports the
 * event to the plugins under PluginNode.AD_OPERATION with the activity from GameDataManager.
 * Click, close and play completion map to AD_CLICK, AD_CLOSE and AD_PLAY_COMPLETE.
 */
package com.torsato.listener;

import android.util.Log;

import com.torsato.common.PluginNode;
import com.torsato.common.PluginStatus;
import com.torsato.common.PluginUtils;
import com.torsato.config.AppUtil;
import com.torsato.config.GameDataManager;

/**
 * Forwards video ad callbacks to the wrapped listener and reports each event to the plugins.
 */
public class AdVideoListenerProxy implements IAdVideoListener {
    private static String TAG = "frameLib.AVL";
    /**
     * Null when constructed with a null callback; each callback then skips it and still makes the
     * plugin report.
     */
    private IAdVideoListener listener = null;

    public AdVideoListenerProxy(IAdVideoListener callback) {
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
        // Close is forwarded first, then reported as AD_CLOSE.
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
    public void onPlayComplete() {
        Log.d(TAG,"onPlayComplete");
        // Play completion carries no info string, so the plugin report has only the status.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onPlayComplete();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, GameDataManager.getInstance().getActivity(), PluginStatus.AD_PLAY_COMPLETE);
            }
        });
    }

    @Override
    public void onPlayFailed(String info) {
        Log.d(TAG,"onPlayFailed:"+info);
        // A play failure is reported as AD_SHOW_FAIL with its info string, so plugins see the same
        // status as a failed show.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onPlayFailed(info);
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, GameDataManager.getInstance().getActivity(), PluginStatus.AD_SHOW_FAIL, info);
            }
        });
    }
}
