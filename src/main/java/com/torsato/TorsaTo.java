/*
 * A single shared instance that the game calls for the whole SDK flow. init reads the config,
 * creates the sign-in and payment plug-ins and starts the server flow; login and switchAccount
 * then go through signIn (plug-in sign-in, then server sign-in), and pay asks the server for an
 * order before chargeOrder has the payment plug-in charge it. Game listeners are stored by their
 * setters and many results reach them through onMain. The entrance map, the red-dot set and the
 * bind-phone URL are filled on a TaskExecutor thread and read from the game's calls, so the map
 * and set are locked together on entrances. init must come before sign-in or payment, or those
 * fail with code -100.
 */
package com.torsato;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misaza.global.domain.OrderResult;
import com.misaza.global.global.Global;
import com.misaza.global.third.BaseThird;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.third.tweet.TweetComposerUtils;
import com.misaza.global.utils.ConfigUtil;
import com.torsato.activity.HulActivity;
import com.torsato.activity.HupActivity;
import com.torsato.activity.HuslActivity;
import com.torsato.api.ApiClient;
import com.torsato.api.ApiResponse;
import com.torsato.api.SdkFlowManager;
import com.torsato.api.TokenHolder;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.ShareChannel;
import com.torsato.bean.ShareInfo;
import com.torsato.bean.UserInfo;
import com.torsato.browser.BrowserDialog;
import com.torsato.common.PluginNode;
import com.torsato.common.PluginStatus;
import com.torsato.common.PluginUtils;
import com.torsato.config.AppUtil;
import com.torsato.config.ChannelConfig;
import com.torsato.config.DeviceHelper;
import com.torsato.config.GameDataManager;
import com.torsato.config.OrderCache;
import com.torsato.config.TaskExecutor;
import com.torsato.listener.IBundleResultListener;
import com.torsato.listener.IEventListener;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IGameVoiceListener;
import com.torsato.listener.IIdentifyLoginListener;
import com.torsato.listener.IIdentifyOnlineListener;
import com.torsato.listener.IIdentifyPayListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.IKickListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.IProtocolListener;
import com.torsato.listener.IResultListener;
import com.torsato.listener.IShareListener;
import com.torsato.listener.ISinglePayListener;
import com.torsato.listener.ISwitchAccountListener;
import com.torsato.listener.IdentifyLoginListenerProxy;
import com.torsato.listener.IdentifyOnlineListenerProxy;
import com.torsato.listener.KickListenerProxy;
import com.torsato.listener.PayListenerWrapper;
import com.torsato.listener.ProtocolListenerWrapper;
import com.torsato.listener.ResultListenerWrapper;
import com.torsato.listener.SdkResultCallback;
import com.torsato.listener.SwitchAccountListenerWrapper;
import com.torsato.realname.DialogBuilder;
import com.torsato.realname.UpdateDialog;
import com.torsato.tracking.DataTracker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's entry point for the game: protocol, init, sign-in, payment, roles, web pages and share.
 * Sign-in and payment go through the channel plug-ins the config names.
 */
public class TorsaTo {
    private static final String TAG = "frameLib";
    private static final String VERSION_NAME = "3.0.0";
    /**
     * Preferences file that holds the "agree_protocol" flag, so consent survives app restarts.
     */
    private static final String SP_NAME = "torsato_sdk";
    private static final TorsaTo instance = new TorsaTo();

    /**
     * Game callbacks; each setter replaces the earlier one, and several setters store a wrapper or
     * proxy around the game's listener rather than the listener itself.
     */
    private IInitListener initListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IExitListener exitListener;
    private IPayListener payListener;
    private IEventListener eventListener;
    private IKickListener kickListener;
    private IKickListener channelAccountOffLineListener;
    private IGameVoiceListener gameVoiceListener;
    private IProtocolListener protocolListener;
    private IIdentifyLoginListener identifyLoginListener;
    private IIdentifyOnlineListener identifyOnlineListener;
    private IIdentifyPayListener identifyPayListener;
    private ISinglePayListener singlePayListener;

    /**
     * Sign-in plug-in; null before init, when the config names no channel, or when creating the
     * plug-in threw.
     */
    private BaseThird loginThird;
    /**
     * Payment plug-in; it may be the very same object as loginThird, which is why the lifecycle
     * forwards compare the two by identity.
     */
    private BaseThird payThird;
    private final ApiClient apiClient = new ApiClient();
    /**
     * Entrances keyed by their "key" field, in the server's order; every read or write of this map
     * or of redPots holds the lock on this map.
     */
    private final Map<String, JSONObject> entrances = new LinkedHashMap<>();
    private final Set<String> redPots = new HashSet<>();
    /**
     * Set by loadEntrances, cleared by clearUser; an empty or null value means showBindPhoneFloat
     * does nothing.
     */
    private String bindPhoneUrl;
    /**
     * Non-null exactly while the button is attached to a window; it stops a second button from
     * being added.
     */
    private View bindPhoneFloat;

    public static TorsaTo getInstance() {
        return instance;
    }

    /**
     * The game's activity is created: the SDK reads its config and keeps the activity.
     */
    public void onCreate(Activity activity) {
        // Config is read first, because createPlugins and the channel getters rely on it; init
        // calls this too, so a game may call either.
        ChannelConfig.getInstance().init(activity);
        GameDataManager.getInstance().setActivity(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (loginThird != null) {
            loginThird.onActivityResult(requestCode, resultCode, data);
        }
        // When one plug-in serves both sign-in and payment, this identity check keeps it from
        // getting the same result twice.
        if (payThird != null && payThird != loginThird) {
            payThird.onActivityResult(requestCode, resultCode, data);
        }
        // The tweet composer gets every result, so Twitter shares started from doShare can finish.
        TweetComposerUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onDestroy(Activity activity) {
        if (loginThird != null) {
            loginThird.onDestroy();
        }
        // Same identity check as above, so a shared plug-in is destroyed once.
        if (payThird != null && payThird != loginThird) {
            payThird.onDestroy();
        }
    }

    private static void onMain(Runnable runnable) {
        AppUtil.runOnMainThread(runnable);
    }

    // ---- protocol ----

    public Boolean getProtocolResult(Activity activity) {
        // False until setAgreeProtocol has run once on this install.
        return activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("agree_protocol", false);
    }

    public void setAgreeProtocol(Activity activity) {
        // apply writes in the background; the value is visible to getProtocolResult at once, even
        // before the disk write ends.
        activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("agree_protocol", true).apply();
        DataTracker.agreeProtocol(activity);
        // No listener yet is allowed: setProtocolListener replays the stored agreement when it is
        // set later.
        if (protocolListener != null) {
            protocolListener.onAgree();
        }
    }

    /**
     * With the agreement already stored, onAgree runs on the main thread once the caller has
     * registered its other listeners.
     */
    public void setProtocolListener(IProtocolListener listener) {
        final IProtocolListener wrapper = new ProtocolListenerWrapper(listener);
        protocolListener = wrapper;
        // The activity is null until onCreate or init has run; then nothing is replayed and the
        // game only hears of agreement from a later setAgreeProtocol.
        Activity activity = GameDataManager.getInstance().getActivity();
        if (activity != null && getProtocolResult(activity)) {
            AppUtil.postToMain(new Runnable() {
                public void run() {
                    wrapper.onAgree();
                }
            });
        }
    }

    // ---- init ----

    public void init(final Activity activity, String productId, String productKey) {
        // onCreate must run first: createPlugins reads the channel ids and plug-in params from the
        // config loaded there.
        onCreate(activity);
        GameDataManager.getInstance().setProduct(productId, productKey);
        DataTracker.init(activity);
        // Consent stored on an earlier run is reported to tracking again on each init.
        if (getProtocolResult(activity)) {
            DataTracker.agreeProtocol(activity);
        }
        // Plug-ins are built before the server flow starts, so a sign-in issued from the init
        // callback already finds them.
        createPlugins(activity);
        SdkFlowManager.getInstance().init(activity, new SdkResultCallback() {
            public void onSuccess(final ShareChannel result) {
                onMain(new Runnable() {
                    public void run() {
                        if (initListener != null) {
                            initListener.onSuccess();
                        }
                        // A sort order other than -1 shows a notice dialog whose title and message
                        // come from the result's image URL and URL fields.
                        if (result.getSortOrder() != -1) {
                            new DialogBuilder(activity).setTitle(result.getImageUrl()).setMessage(result.getUrl())
                                    .setNegativeButton("确定", null).show();
                        }
                        if (result.getType() != -1) {
                            // The file name is derived from the content string's hash in hex, so
                            // the same content always maps to the same path; e.g. a hash of 255
                            // gives "torsato_update_ff.apk".
                            String savePath = new File(activity.getFilesDir(),
                                    "torsato_update_" + Integer.toHexString(result.getContent().hashCode()) + ".apk").getPath();
                            UpdateDialog.showUpdate(activity, result.getType(), result.getLabel(), result.getContent(),
                                    savePath, result.isEnabled());
                        }
                    }
                });
            }

            // The numeric code is dropped; the game's init listener only receives the message.
            public void onFailed(int code, final String msg) {
                onMain(new Runnable() {
                    public void run() {
                        if (initListener != null) {
                            initListener.onFailed(msg);
                        }
                    }
                });
            }
        });
    }

    private void createPlugins(Activity activity) {
        ThirdChannel loginChannel = ThirdChannel.valueOf(ChannelConfig.getInstance().getThirdChannelId());
        ThirdChannel payChannel = ThirdChannel.valueOf(ChannelConfig.getInstance().getThirdPayChannelId());
        loginThird = createPlugin(loginChannel, activity);
        // Both ids naming the same plug-in class means one shared instance, created and
        // initialised once; if either channel is null, payment gets its own plug-in, which is null
        // when the pay channel is null.
        payThird = payChannel != null && loginChannel != null && payChannel.getPluginClass().equals(loginChannel.getPluginClass())
                ? loginThird : createPlugin(payChannel, activity);
    }

    private BaseThird createPlugin(ThirdChannel channel, Activity activity) {
        if (channel == null) {
            return null;
        }
        // Any failure while creating or initialising is logged and turned into a null plug-in, so
        // later sign-in or payment report "未初始化" instead of throwing.
        try {
            BaseThird third = BaseThird.create(channel, activity);
            third.init(ChannelConfig.getInstance().getPluginParams());
            return third;
        } catch (Exception e) {
            Log.e(TAG, "plugin " + channel + " failed:" + e);
            return null;
        }
    }

    // ---- sign-in ----

    public void login(final Activity activity) {
        DataTracker.trackLoginCall(activity);
        signIn(activity, new ILoginListener() {
            public void onSuccess(final UserInfo userInfo) {
                // The user is stored before the main-thread hop, so getUserInfo already returns
                // the new user inside loginListener.onSuccess.
                GameDataManager.getInstance().setUserInfo(userInfo);
                GameDataManager.getInstance().onUserChanged();
                onMain(new Runnable() {
                    public void run() {
                        DataTracker.trackLoginBackLog(activity, "2", "1", "success");
                        if (loginListener != null) {
                            loginListener.onSuccess(userInfo);
                        }
                        // Runs after the game's listener, using the activity kept by onCreate and
                        // the login extra that signIn stored.
                        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, GameDataManager.getInstance().getActivity(),
                                PluginStatus.LOGIN_SUCCESS, userInfo, GameDataManager.getInstance().getLoginExtra());
                    }
                });
            }

            // Failure and cancel leave the stored user as it was; only the tracking log and the
            // game's listener hear of them.
            public void onFailed(final String msg) {
                onMain(new Runnable() {
                    public void run() {
                        DataTracker.trackLoginBackLog(activity, "2", "0", msg);
                        if (loginListener != null) {
                            loginListener.onFailed(msg);
                        }
                    }
                });
            }

            public void onCancel() {
                onMain(new Runnable() {
                    public void run() {
                        DataTracker.trackLoginBackLog(activity, "2", "0", "cancel");
                        if (loginListener != null) {
                            loginListener.onCancel();
                        }
                    }
                });
            }
        });
    }

    /**
     * The sign-in flow with the switch listener as its listener; the saved LINE token is dropped
     * first, so the plug-in opens its screen for another account.
     */
    public void switchAccount(Activity activity) {
        DataTracker.trackSwitchAccount(activity);
        ConfigUtil.saveLineToken(activity, Global.getInstance().getGameId(), "");
        // The results are forwarded as they arrive, with no onMain hop and no storing of the user
        // here; switchAccountListener is used without a null check, so setSwitchAccountListener
        // must come first.
        signIn(activity, new ILoginListener() {
            public void onSuccess(UserInfo userInfo) {
                switchAccountListener.onSuccess(userInfo);
            }

            public void onFailed(String msg) {
                switchAccountListener.onFailed(msg);
            }

            public void onCancel() {
                switchAccountListener.onCancel();
            }
        });
    }

    /**
     * The sign-in plug-in's result becomes the user and login extra that the server signs in.
     */
    private void signIn(final Activity activity, final ILoginListener listener) {
        // Without a plug-in the failure is reported at once, on the caller's thread.
        if (loginThird == null) {
            listener.onFailed("code:-100,msg:未初始化");
            return;
        }
        loginThird.login(new OnLoginListener() {
            public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
                try {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUid(result.getUid());
                    userInfo.setUsername(result.getUsername());
                    userInfo.setToken(result.getAccessToken());
                    // Any exception from here to the server call, for example extras that
                    // JSONObject cannot parse, ends in the catch below as a -100 failure.
                    JSONObject extra = new JSONObject(result.getExtras());
                    // These keys overwrite any same-named keys the plug-in put in its extras.
                    extra.put("thirdChannelId", channel.getValueInt());
                    extra.put("openId", result.getOpenId());
                    // Stored before the server call, so the AFTER_LOGIN plug-in hook in login can
                    // read it.
                    GameDataManager.getInstance().setLoginExtra(extra);
                    DataTracker.trackLoginCallback(activity, userInfo, "2", "1", "success");
                    // The user passed on to the listener is the one the server returns, not the
                    // locally built userInfo.
                    SdkFlowManager.getInstance().login(activity, userInfo, extra.toString(), new ILoginListener() {
                        public void onSuccess(UserInfo user) {
                            DataTracker.trackCheckMsg(activity, user, "2", "1", "success");
                            listener.onSuccess(user);
                        }

                        public void onFailed(String msg) {
                            DataTracker.trackCheckMsg(activity, null, "2", "0", msg);
                            listener.onFailed(msg);
                        }

                        public void onCancel() {
                            listener.onCancel();
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed("code:-100,msg:" + e.getMessage());
                }
            }

            // Plug-in cancel and failure skip the server and go straight to the caller's listener.
            public void onLoginCancel(ThirdChannel channel) {
                listener.onCancel();
            }

            public void onLoginFailed(ThirdChannel channel, String errorMessage) {
                listener.onFailed(errorMessage);
            }
        });
    }

    public boolean callExtendApi(Activity activity, int apiType) {
        // Only type 1 is handled: 1 starts a switch and returns true, any other type returns false
        // and does nothing.
        if (apiType == 1) {
            switchAccount(activity);
            return true;
        }
        return false;
    }

    public void clearUser() {
        GameDataManager.getInstance().setUserInfo(null);
        // The server token is emptied along with the user, so later requests carry no session.
        TokenHolder.accessToken = "";
        // Entrances and red dots belong to the signed-out user, so both are emptied under the
        // shared lock.
        synchronized (entrances) {
            entrances.clear();
            redPots.clear();
        }
        bindPhoneUrl = null;
        // Removing a view must happen on the UI thread, so the float is hidden through onMain.
        onMain(new Runnable() {
            public void run() {
                hideBindPhoneFloat(GameDataManager.getInstance().getActivity());
            }
        });
    }

    public void logout(Activity activity) {
        // Captured before clearUser empties the user, so the callback reports the state the call
        // found.
        final boolean signedIn = GameDataManager.getInstance().getUserInfo() != null;
        if (signedIn) {
            DataTracker.trackLogout(activity);
            clearUser();
        }
        onMain(new Runnable() {
            public void run() {
                // Both outcomes are delivered on the main thread; with no user signed in the
                // listener gets onFailed and nothing is cleared.
                if (logoutListener == null) {
                    return;
                }
                if (signedIn) {
                    logoutListener.onSuccess();
                } else {
                    logoutListener.onFailed("用户未登录");
                }
            }
        });
    }

    /**
     * Without a channel exit dialog the SDK asks the player.
     */
    public void exit(final Activity activity) {
        onMain(new Runnable() {
            public void run() {
                // A channel that shows its own exit dialog gets an immediate success, with no SDK
                // dialog.
                if (isChannelHasExitDialog()) {
                    if (exitListener != null) {
                        exitListener.onSuccess();
                    }
                    return;
                }
                new DialogBuilder(activity).setTitle("温馨提示").setMessage("确定要退出游戏吗？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (exitListener != null) {
                                    exitListener.onSuccess();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (exitListener != null) {
                                    exitListener.onFailed("cancel");
                                }
                            }
                        }).show();
            }
        });
    }

    // ---- roles ----

    private void reportRole(Activity activity, RoleInfo roleInfo, int syncType) {
        // The role is synced with its sync type, then reported as online; callers pass 1 for
        // entering, 2 for creation and 3 for a level-up.
        SdkFlowManager.getInstance().syncRole(activity, roleInfo, syncType);
        SdkFlowManager.getInstance().reportRoleOnline(activity, roleInfo);
    }

    public void enterGame(Activity activity, RoleInfo roleInfo) {
        // The role is stored even when no user is signed in, but is only reported to the server
        // and tracking once one is.
        GameDataManager.getInstance().setRoleInfo(roleInfo);
        if (getUserInfo() != null) {
            reportRole(activity, roleInfo, 1);
        }
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        GameDataManager.getInstance().setRoleInfo(roleInfo);
        if (getUserInfo() != null) {
            DataTracker.trackCreateRole(activity, roleInfo);
            reportRole(activity, roleInfo, 2);
        }
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        GameDataManager.getInstance().setRoleInfo(roleInfo);
        if (getUserInfo() != null) {
            DataTracker.trackLevelUp(activity, roleInfo);
            reportRole(activity, roleInfo, 3);
        }
    }

    // ---- payment ----

    /**
     * The server creates the order; the payment plug-in then charges it.
     */
    public void pay(final Activity activity, final OrderInfo orderInfo, RoleInfo roleInfo) {
        // Every order is added to the cache before the server is asked, whatever the outcome.
        OrderCache.orders.add(orderInfo);
        DataTracker.trackPayStrike(activity, orderInfo);
        DataTracker.trackPayCall(activity, orderInfo);
        // payListener is used without a null check in these callbacks and in chargeOrder, so
        // setPayListener must come before pay.
        SdkFlowManager.getInstance().pay(activity, orderInfo, roleInfo, "", new IPayListener() {
            public void onSuccess(final String sdkOrderId, final String cpOrderId, final String msg) {
                // Only after the server has created the order does charging start, and it runs on
                // the main thread through onMain.
                DataTracker.trackGetOrder(activity, orderInfo, "1", "success");
                onMain(new Runnable() {
                    public void run() {
                        chargeOrder(activity, orderInfo, sdkOrderId, msg);
                    }
                });
            }

            // Server failure and cancel are passed to the game directly, without the onMain hop
            // used on success.
            public void onFailed(String cpOrderId, String msg) {
                DataTracker.trackGetOrder(activity, orderInfo, "0", msg);
                payListener.onFailed(cpOrderId, msg);
            }

            public void onCancel(String cpOrderId) {
                payListener.onCancel(cpOrderId);
            }
        });
    }

    private void chargeOrder(final Activity activity, final OrderInfo orderInfo, final String sdkOrderId, final String msg) {
        final String cpOrderId = orderInfo.getCpOrderId();
        // An uninitialised payment plug-in fails the order with -100, after the server has already
        // created it.
        if (payThird == null) {
            payListener.onFailed(cpOrderId, "code:-100,msg:未初始化");
            return;
        }
        try {
            // The stored pay result must parse as JSON; if it does not, the catch below fails the
            // order with -100.
            OrderResult orderResult = new OrderResult(orderInfo, new JSONObject(GameDataManager.getInstance().getPayResult()));
            DataTracker.trackPayCallSdk(activity, orderInfo);
            payThird.pay(orderResult, new OnPayListener() {
                public void onPaySucceed(ThirdChannel channel, PayResult result) {
                    JSONObject receipt = new JSONObject();
                    try {
                        // A failed put is ignored, so the receipt may carry only some of the
                        // fields, or be "{}".
                        receipt.put("status", result.getStatus()).put("signature", result.getSignature()).put("data", result.getData());
                    } catch (Exception ignored) {
                    }
                    UserInfo userInfo = getUserInfo();
                    // The server is told of the charge with the plug-in's receipt; with no user
                    // signed in the uid sent is "".
                    SdkFlowManager.getInstance().notifyPaySuccess(activity, sdkOrderId,
                            userInfo == null ? "" : userInfo.getUid(), receipt.toString());
                    // The msg passed on is the one from the server's order step, not from the
                    // plug-in.
                    payListener.onSuccess(sdkOrderId, cpOrderId, msg);
                }

                public void onPayCancel(ThirdChannel channel) {
                    payListener.onCancel(cpOrderId);
                }

                public void onPayFailed(ThirdChannel channel, String errorMessage) {
                    payListener.onFailed(cpOrderId, errorMessage);
                }
            });
        } catch (Exception e) {
            payListener.onFailed(cpOrderId, "code:-100,msg:" + e.getMessage());
        }
    }

    /**
     * The server's goods table answers the store details of the game's goods ids.
     */
    public void getGoogleSkuDetailsList(final Activity activity, final List<String> goodsIds, final IBundleResultListener listener) {
        // The network call runs on a TaskExecutor thread, and the listener is always answered on
        // the main thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                final List<Bundle> list = new ArrayList<>();
                String error;
                try {
                    ApiResponse response = apiClient.querySkuDetails(activity, goodsIds);
                    JSONObject json = response.getJson();
                    // A transport failure gives an error of "code:" plus the response's error
                    // detail.
                    if (!response.isSuccess()) {
                        error = "code:" + response.getErrorDetail();
                    } else if (json.optInt("code", -9999) != 0) {
                        error = "code:" + json.optInt("code", -9999) + ",msg:" + json.optString("msg");
                    } else {
                        error = null;
                        // With no "list" array the call still succeeds, with an empty list.
                        JSONArray goods = json.optJSONArray("list");
                        for (int i = 0; goods != null && i < goods.length(); i++) {
                            // An element that is not an object throws, and the whole call fails
                            // with -100 even if earlier items were read.
                            JSONObject item = goods.getJSONObject(i);
                            Bundle bundle = new Bundle();
                            // Each of the four fields is copied as a string, and a missing field
                            // becomes "".
                            for (String key : new String[]{"gameGoodsId", "googleGoodsId", "price", "currency"}) {
                                bundle.putString(key, item.optString(key));
                            }
                            list.add(bundle);
                        }
                    }
                } catch (Exception e) {
                    error = "code:-100,msg:" + e.getMessage();
                }
                // Copied into a final local so the main-thread Runnable can read it.
                final String failure = error;
                onMain(new Runnable() {
                    public void run() {
                        if (failure == null) {
                            listener.onSuccess(list);
                        } else {
                            listener.onFailed(failure);
                        }
                    }
                });
            }
        });
    }

    // ---- entrances and web pages ----

    /**
     * Fetches the signed-in user's entrances; the event listener then hears of the change and of
     * each red dot.
     */
    public void loadEntrances(final Activity activity) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                ApiResponse response = apiClient.queryEntrances(activity);
                // On any failure the entrances from the last good load stay in place and no
                // listener is called.
                if (!response.isSuccess() || response.getJson().optInt("code", -9999) != 0) {
                    Log.e(TAG, "entrances failed:" + response.getErrorDetail());
                    return;
                }
                JSONObject json = response.getJson();
                final List<String> pots = new ArrayList<>();
                // The map and set are emptied and rebuilt inside one lock, so readers never see a
                // half-loaded list.
                synchronized (entrances) {
                    entrances.clear();
                    redPots.clear();
                    JSONArray list = json.optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        // A repeated key replaces the earlier item's value but keeps the position
                        // where that key first appeared.
                        entrances.put(item.optString("key"), item);
                        // Each non-empty "pot" goes into the set for isShowRedPot and into a local
                        // list for the listener.
                        if (!TextUtils.isEmpty(item.optString("pot"))) {
                            redPots.add(item.optString("pot"));
                            pots.add(item.optString("pot"));
                        }
                    }
                }
                // optString gives "" when the field is absent, which hides the bind-phone float.
                bindPhoneUrl = json.optString("bindPhoneUrl");
                onMain(new Runnable() {
                    public void run() {
                        // Without an event listener these notices are lost, but the red dots still
                        // stay in the set.
                        if (eventListener != null) {
                            eventListener.onEntranceChange();
                            for (String pot : pots) {
                                eventListener.onReceiveMessage(pot);
                            }
                        }
                    }
                });
            }
        });
    }

    public boolean isShowEntrance(Activity activity, String key) {
        synchronized (entrances) {
            JSONObject item = entrances.get(key);
            // Only a "show" of exactly 1 counts; a missing field reads as 0, and an unknown key
            // gives false.
            return item != null && item.optInt("show") == 1;
        }
    }

    /**
     * Answers whether the red dot is shown, and clears it.
     */
    public boolean isShowRedPot(Activity activity, String name) {
        synchronized (entrances) {
            // Set removal answers true only the first time for a name; later calls give false
            // until loadEntrances adds it again.
            return redPots.remove(name);
        }
    }

    public void showEntrance(Activity activity, String key, String way) {
        String url;
        synchronized (entrances) {
            JSONObject item = entrances.get(key);
            // The URL is read under the lock, and the page is opened outside it.
            url = item == null ? null : item.optString("url");
        }
        // An unknown key, or an entrance without a URL, is logged and ignored.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "no entrance:" + key);
            return;
        }
        // "l", "p" and "sl" pick one of the three page activities; any other value, null included,
        // opens the browser dialog.
        Class<?> page = "l".equals(way) ? HulActivity.class : "p".equals(way) ? HupActivity.class
                : "sl".equals(way) ? HuslActivity.class : null;
        if (page == null) {
            BrowserDialog.open(activity, url, null);
        } else {
            activity.startActivity(new Intent(activity, page).putExtra("url", url));
        }
    }

    public void openUrl(Activity activity, String url) {
        BrowserDialog.open(activity, url, null);
    }

    /**
     * A floating button over the game that opens the bind-phone page.
     */
    public void showBindPhoneFloat(final Activity activity) {
        // The URL is read once, so the button keeps opening this URL even after a later load
        // changes the field.
        final String url = bindPhoneUrl;
        // Nothing is added without a URL or while a button is already shown.
        if (TextUtils.isEmpty(url) || bindPhoneFloat != null) {
            return;
        }
        TextView button = new TextView(activity);
        button.setText("绑定手机");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#e64b5c"));
        button.setPadding(24, 12, 24, 12);
        // The decor view is a FrameLayout, so these params pin the button to the end edge, centred
        // vertically.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BrowserDialog.open(activity, url, null);
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(button, params);
        // Remembered so hideBindPhoneFloat can remove it and so a second call does not add
        // another.
        bindPhoneFloat = button;
    }

    /**
     * Must run on the UI thread, since it detaches a view.
     */
    public void hideBindPhoneFloat(Activity activity) {
        if (bindPhoneFloat != null) {
            ((ViewGroup) bindPhoneFloat.getParent()).removeView(bindPhoneFloat);
            bindPhoneFloat = null;
        }
    }

    // ---- share ----

    public void share(Activity activity, ShareInfo info, boolean isMultiSelect, int shareMode, IShareListener listener) {
        // isMultiSelect is not used, and shareMode is passed on as the channel id.
        doShare(activity, shareMode, info, listener);
    }

    /**
     * Opens Android's share chooser for the text, URL and image; Twitter's channel id shares the image in Twitter's composer.
     */
    public void doShare(Activity activity, int channelId, ShareInfo info, IShareListener listener) {
        // A null or empty field becomes "", so the checks below never meet null.
        String text = TextUtils.isEmpty(info.getText()) ? "" : info.getText();
        String url = TextUtils.isEmpty(info.getUrl()) ? "" : info.getUrl();
        String imagePath = TextUtils.isEmpty(info.getImagePath()) ? "" : info.getImagePath();
        // Sharing needs at least one of text, URL or image path; otherwise the failure is reported
        // at once.
        if (text.isEmpty() && url.isEmpty() && imagePath.isEmpty()) {
            listener.onShareFailed(channelId, "分享内容为空");
            return;
        }
        // Success is reported as soon as the composer is started, not when a tweet is actually
        // posted.
        if (channelId == ThirdChannel.TWITTER.getValueInt()) {
            Map<String, Object> params = ChannelConfig.getInstance().getPluginParams();
            TweetComposerUtils.init(activity, (String) params.get("TWITTER_KEY"), (String) params.get("TWITTER_SECRET"));
            TweetComposerUtils.twitterShare(activity, BitmapFactory.decodeFile(imagePath), null);
            listener.onShareSucceed(channelId);
            return;
        }
        File imageFile = new File(imagePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
        // A path that names an existing file is shared as a stream through this app's FileProvider
        // authority, with read permission granted to the receiving app.
        if (!imagePath.isEmpty() && imageFile.isFile()) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".torsato.provider", imageFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri).setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            // Otherwise the path is sent as text; e.g. text "Hi", no URL and a path "p.png" that
            // is not a file give "Hi p.png".
            url = (url + " " + imagePath).trim();
        }
        intent.putExtra(Intent.EXTRA_TEXT, (text + " " + url).trim());
        activity.startActivity(Intent.createChooser(intent, info.getTitle()));
        // Success means only that the chooser was opened; the player may still back out of it.
        listener.onShareSucceed(channelId);
    }

    // ---- device, channel and SDK values ----

    /**
     * The device's anonymous id, through the result wrapper.
     */
    public void getOAID(final Context context, IResultListener listener) {
        // The id is read on a TaskExecutor thread and handed to the wrapper there.
        final ResultListenerWrapper wrapper = new ResultListenerWrapper(listener);
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                wrapper.onRet(DeviceHelper.getInstance(context).getDeviceId(context));
            }
        });
    }

    /**
     * The install channel's values as JSON.
     */
    public String getChannelMsg() {
        // The four config values go into one JSON object; if building it throws, the result is "".
        try {
            return new JSONObject().put("channelId", ChannelConfig.getInstance().getChannelId())
                    .put("channelName", ChannelConfig.getInstance().getChannelName())
                    .put("subChannelId", ChannelConfig.getInstance().getSubChannelId())
                    .put("projectId", ChannelConfig.getInstance().getProjectId()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public UserInfo getUserInfo() {
        return GameDataManager.getInstance().getUserInfo();
    }

    public String getChannelSdkVersionName() {
        return ChannelConfig.getInstance().getChannelSdkVersion();
    }

    public String getTorsaToVersionName() {
        return VERSION_NAME;
    }

    public String getProjectId(Activity activity) {
        return ChannelConfig.getInstance().getProjectId();
    }

    public String getCustomParams(String key) {
        return ChannelConfig.getInstance().getCustomParams(key);
    }

    public boolean isChannelHasExitDialog() {
        return ChannelConfig.getInstance().isHasExitDialog();
    }

    public String getChannelName() {
        return ChannelConfig.getInstance().getChannelName();
    }

    public String getChannelId() {
        // The numeric id is returned as its decimal string.
        return String.valueOf(ChannelConfig.getInstance().getChannelId());
    }

    public String getDeviceId(Activity activity) {
        return DeviceHelper.getInstance(activity).getDeviceId(activity);
    }

    // ---- listeners ----

    public void setInitListener(IInitListener listener) {
        initListener = listener;
    }

    public void setLoginListener(ILoginListener listener) {
        loginListener = listener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener listener) {
        // The wrapper is stored, so getSwitchAccountListener returns the wrapper, not the game's
        // object.
        switchAccountListener = new SwitchAccountListenerWrapper(listener);
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setLogoutListener(ILogoutListener listener) {
        logoutListener = listener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setExitListener(IExitListener listener) {
        exitListener = listener;
    }

    public void setPayListener(IPayListener listener) {
        payListener = new PayListenerWrapper(listener);
    }

    public void setEventListener(IEventListener listener) {
        eventListener = listener;
    }

    public void setKickListener(IKickListener listener) {
        // Stored as a proxy; getKickListener returns that proxy.
        kickListener = new KickListenerProxy(listener);
    }

    public IKickListener getKickListener() {
        return kickListener;
    }

    public void setChannelAccountOffLineListener(IKickListener listener) {
        // Same proxy type as the kick listener, but kept as a separate listener.
        channelAccountOffLineListener = new KickListenerProxy(listener);
    }

    public IKickListener getChannelAccountOffLineListener() {
        return channelAccountOffLineListener;
    }

    public void setGameVoiceListener(IGameVoiceListener listener) {
        gameVoiceListener = listener;
    }

    public IGameVoiceListener getGameVoiceListener() {
        return gameVoiceListener;
    }

    public void setIdentifyLoginListener(IIdentifyLoginListener listener) {
        identifyLoginListener = new IdentifyLoginListenerProxy(listener);
    }

    public IIdentifyLoginListener getIdentifyLoginListener() {
        return identifyLoginListener;
    }

    public void setIdentifyOnlineListener(IIdentifyOnlineListener listener) {
        identifyOnlineListener = new IdentifyOnlineListenerProxy(listener);
    }

    public IIdentifyOnlineListener getIdentifyOnlineListener() {
        return identifyOnlineListener;
    }

    public void setIdentifyPayListener(IIdentifyPayListener listener) {
        identifyPayListener = listener;
    }

    public IIdentifyPayListener getIdentifyPayListener() {
        return identifyPayListener;
    }

    /**
     * A game that takes single-pay results plays in single-pay mode.
     */
    public void setSinglePayListener(ISinglePayListener listener) {
        singlePayListener = listener;
        // Single-pay mode is on exactly while a listener is set; passing null turns it off.
        GameDataManager.getInstance().setSinglePayMode(listener != null);
    }

    public ISinglePayListener getSinglePayListener() {
        return singlePayListener;
    }
}
