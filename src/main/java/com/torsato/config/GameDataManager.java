/*
 * Holds the SDK's per-run state in one shared instance: the game's activity and the activity on
 * top, product id and key, server access keys, the signed-in user and role, init and pay states,
 * and server switches. setActivity hooks the Application's lifecycle callbacks so that
 * getTopActivity follows the newest created or resumed activity. Channel values pass through to
 * ChannelConfig rather than being kept here. onUserChanged and onTokenExpired call into the
 * TorsaTo instance, to reload entrances or to clear the user and notify the game's logout
 * listener.
 */
package com.torsato.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torsato.TorsaTo;
import com.torsato.api.TokenHolder;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.SwitchLoginUser;
import com.torsato.bean.SwitchSetting;
import com.torsato.bean.UserInfo;

import org.json.JSONObject;

/**
 * The SDK's state of this run: the game's activity, the product, the server's keys, the signed-in
 * user and role, and the switches the server sent.
 */
public class GameDataManager {
    private static final GameDataManager instance = new GameDataManager();

    /**
     * The activity handed in by setActivity; topActivity falls back to it.
     */
    private Activity activity;
    private Activity topActivity;
    private String productId = "";
    private String productKey = "";
    /**
     * volatile so a value set on one thread, such as a request thread, is read current on any
     * other without locking.
     */
    private volatile String accessKey = "";
    private volatile String accessKeyId = "";
    private volatile UserInfo userInfo;
    private RoleInfo roleInfo;
    private JSONObject loginExtra;
    private String payResult;
    private int idStatus;
    private int initStatus;
    private int initErrorCode;
    private String initErrorMsg;
    private boolean initialized;
    private boolean kicked;
    private boolean needActivation;
    private int payState;
    private boolean singlePayMode;
    private boolean showAccountDialog;
    private SwitchSetting paySwitch;
    private SwitchSetting singleLoginSwitch;
    private SwitchLoginUser switchUser;
    private JSONObject passConfig;

    public static GameDataManager getInstance() {
        return instance;
    }

    /**
     * Keeps the game's activity, and follows which activity is on top from then on.
     */
    public void setActivity(Activity activity) {
        // Callbacks are registered only for the first activity or for one from a different
        // Application, so repeated calls within one app don't stack up callbacks.
        if (this.activity == null || this.activity.getApplication() != activity.getApplication()) {
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) {
                    // Both created and resumed move topActivity, so it names the activity most
                    // recently brought up or back to the front.
                    topActivity = a;
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityResumed(Activity a) {
                    topActivity = a;
                }

                public void onActivityPaused(Activity a) {
                }

                public void onActivityStopped(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                    // Only when the top activity itself is destroyed does it fall back, and then
                    // to whichever activity setActivity last stored, not to the one below it.
                    if (topActivity == a) {
                        topActivity = GameDataManager.this.activity;
                    }
                }
            });
        }
        this.activity = activity;
        // The new game activity counts as on top right away, before any lifecycle event.
        this.topActivity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getTopActivity() {
        // Null until setActivity has been called.
        return topActivity != null ? topActivity : activity;
    }

    public void setProduct(String productId, String productKey) {
        // Null inputs are stored as "" so these getters never return null.
        this.productId = productId == null ? "" : productId;
        this.productKey = productKey == null ? "" : productKey;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * Returns the same field as getRoleInfo.
     */
    public RoleInfo getCurrentRole() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public JSONObject getLoginExtra() {
        return loginExtra;
    }

    public void setLoginExtra(JSONObject loginExtra) {
        this.loginExtra = loginExtra;
    }

    public void savePayResult(String payResult) {
        this.payResult = payResult;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public void setInitStatus(int initStatus) {
        this.initStatus = initStatus;
    }

    public void setInitError(int code, String msg) {
        this.initErrorCode = code;
        this.initErrorMsg = msg;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setKicked(boolean kicked) {
        this.kicked = kicked;
    }

    public void setNeedActivation(boolean needActivation) {
        this.needActivation = needActivation;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public void setPaySwitch(SwitchSetting paySwitch) {
        this.paySwitch = paySwitch;
    }

    public void setSingleLoginSwitch(SwitchSetting singleLoginSwitch) {
        this.singleLoginSwitch = singleLoginSwitch;
    }

    public void saveSwitchUser(SwitchLoginUser switchUser) {
        this.switchUser = switchUser;
    }

    public boolean isSinglePayMode() {
        return singlePayMode;
    }

    public void setSinglePayMode(boolean singlePayMode) {
        this.singlePayMode = singlePayMode;
    }

    /**
     * The pass config's accDialog 1 asks for the account dialog on the next switch.
     */
    public void savePassConfig(JSONObject passConfig) {
        this.passConfig = passConfig;
        // Any other or missing accDialog value, e.g. 0, turns the dialog off; passConfig must not
        // be null.
        this.showAccountDialog = passConfig.optInt("accDialog") == 1;
    }

    public boolean shouldShowAccountDialog() {
        return showAccountDialog;
    }

    public void setShowAccountDialog(boolean showAccountDialog) {
        this.showAccountDialog = showAccountDialog;
    }

    public int getCurrentCid() {
        // Comes from ChannelConfig, so a channel saved by updateChannel is returned here too.
        return ChannelConfig.getInstance().getChannelId();
    }

    public void updateChannel(int cid, String channelName, int thirdChannelId) {
        ChannelConfig.getInstance().updateChannel(cid, channelName, thirdChannelId);
    }

    /**
     * A new user is signed in: the SDK fetches what belongs to the user.
     */
    public void onUserChanged() {
        // Clears the kicked state before the new user's entrances are loaded against the current
        // top activity.
        kicked = false;
        TorsaTo.getInstance().loadEntrances(getTopActivity());
    }

    /**
     * The server no longer knows the session: the user is signed out and the game told.
     */
    public void onTokenExpired() {
        // The user is cleared on the calling thread. Only the listener call moves to the main
        // thread, and only if a listener is set at call time.
        TorsaTo.getInstance().clearUser();
        if (TorsaTo.getInstance().getLogoutListener() != null) {
            AppUtil.runOnMainThread(new Runnable() {
                public void run() {
                    // The listener is fetched again when this runs on the main thread.
                    TorsaTo.getInstance().getLogoutListener().onSuccess();
                }
            });
        }
    }
}
