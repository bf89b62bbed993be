/*
 * Wraps an account-switch listener so that each callback runs on the main thread. A cancel is
 * forwarded and saved as a switchAccount statistics record. A failure parses a code from the
 * message and, for 1005, logs out through TorsaTo instead of forwarding. A success either opens
 * AccountDialog with the user info or stores the user in GameDataManager, notifies, forwards, and
 * runs the AFTER_LOGIN plugin with the saved login extra.
 */
package com.torsato.listener;

import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.bean.UserInfo;
import com.torsato.common.PluginNode;
import com.torsato.common.PluginStatus;
import com.torsato.common.PluginUtils;
import com.torsato.config.AppUtil;
import com.torsato.config.GameDataManager;
import com.torsato.config.StatisticsStore;
import com.torsato.ui.AccountDialog;
import com.torsato.ui.DialogLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountListenerWrapper implements ISwitchAccountListener {

    private static String TAG = "frameLib.SL";
    /**
     * Failure code that triggers a logout instead of a call to the delegate.
     */
    private static final int ERROR_CODE_LOGOUT = 1005;

    private ISwitchAccountListener delegate = null;
    public SwitchAccountListenerWrapper(ISwitchAccountListener listener) {
        delegate = listener;
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onCancel();
                }

                try {
                    // 保存统计数据
                    JSONObject statisObj = new JSONObject();
                    // Record shape {"action":"switchAccount","info":{status,timestamp}}. Unlike
                    // the pay records, it is saved only as statistics.
                    statisObj.put("action", "switchAccount");
                    JSONObject infoObj = new JSONObject();
                    infoObj.put("status", "cancel");
                    infoObj.put("timestamp", System.currentTimeMillis());
                    statisObj.put("info", infoObj);
                    //save data
                    StatisticsStore.getInstance(GameDataManager.getInstance().getActivity()).saveStatistics(statisObj.toString());
                } catch (JSONException e) {

                }
            }
        });

    }

    @Override
    public void onFailed(final String msg) {
        Log.d(TAG, "onFailed msg:" + msg);
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Takes the text between the first ':' and the first ','. For "x:1005,y" that
                    // is "1005". A null msg, a missing ',' or a non-number throws, and the outer
                    // catch then forwards msg without saving statistics.
                    int code = Integer.parseInt(msg.substring(msg.indexOf(":") + 1, msg.indexOf(",")));
                    if (code != ERROR_CODE_LOGOUT){
                        Log.d(TAG, "onFailed if");
                        if (delegate != null){
                            delegate.onFailed(msg);
                        }
                    } else {
                        Log.d(TAG, "onFailed else");

                        // For code 1005 the delegate is not called; logout runs instead, and the
                        // failure record is still saved.
                        TorsaTo.getInstance().logout(GameDataManager.getInstance().getActivity());
                    }

                    try {
                        // 保存统计数据
                        JSONObject statisObj = new JSONObject();
                        statisObj.put("action", "switchAccount");
                        JSONObject infoObj = new JSONObject();
                        infoObj.put("status", "failed");
                        infoObj.put("msg", msg);
                        infoObj.put("timestamp", System.currentTimeMillis());
                        statisObj.put("info", infoObj);
                        //save data
                        StatisticsStore.getInstance(GameDataManager.getInstance().getActivity()).saveStatistics(statisObj.toString());
                    } catch (JSONException e) {

                    }
                } catch (Exception e) {
                    // Fallback for messages whose code cannot be parsed: the raw msg goes to the
                    // delegate.
                    Log.d(TAG, "onFailed e");

                    //调用接口返回
                    if (delegate != null){
                        delegate.onFailed(msg);
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(final UserInfo userInfo) {
        Log.d(TAG, "onSuccess");
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // In the dialog branch this method neither stores the user, calls the delegate,
                // runs the plugin nor saves statistics. The user info and flags are only passed to
                // AccountDialog.
                if (GameDataManager.getInstance().shouldShowAccountDialog()) {
                    DialogLauncher.show(
                            GameDataManager.getInstance().getActivity(),
                            AccountDialog.class,
                            DialogLauncher.params().put("key_callback", 1).put("key_content", userInfo).put("key_show_close", true).put("key_show_back", false)
                    );
                } else {
                    // The user is stored first, so onUserChanged and the delegate run after
                    // GameDataManager already holds the new user.
                    GameDataManager.getInstance().setUserInfo(userInfo);

                    GameDataManager.getInstance().onUserChanged();

                    if (delegate != null) {
                        delegate.onSuccess(userInfo);
                    }

                    try {
                        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN,
                                GameDataManager.getInstance().getActivity(),
                                PluginStatus.LOGIN_SUCCESS,
                                userInfo,
                                GameDataManager.getInstance().getLoginExtra());

                        // The login extra is cleared only after the plugin has received it, so it
                        // is handed on for this one login.
                        GameDataManager.getInstance().setLoginExtra(null);

                        // 保存统计数据
                        JSONObject statisObj = new JSONObject();
                        statisObj.put("action", "switchAccount");
                        JSONObject infoObj = new JSONObject();
                        infoObj.put("status", "success");
                        // The record for a switch success carries the new user's uid.
                        infoObj.put("uid", userInfo.getUid());
                        infoObj.put("timestamp", System.currentTimeMillis());
                        statisObj.put("info", infoObj);
                        //save data
                        StatisticsStore.getInstance(GameDataManager.getInstance().getActivity()).saveStatistics(statisObj.toString());
                    } catch (JSONException e) {

                    }
                }
            }
        });
    }
}
