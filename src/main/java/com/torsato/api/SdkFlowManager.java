/*
 * Sends the SDK's client requests to the server and turns the replies into callbacks, stored state
 * and on-screen prompts, covering init, access-key refresh, login, pay and pay retry, role
 * reporting, identity checks, event reports and a few synchronous queries. Most public methods
 * wrap one ApiClient call in a Runnable queued on TaskExecutor, read the integer "code" from the
 * JSON reply and branch on it, with 1001 starting requestAccessKey and 1002 calling
 * GameDataManager.onTokenExpired in most of them. Results go back through listener objects, while
 * dialogs and toasts are posted to the main thread through AppUtil.postToMain. Shared state lives
 * in GameDataManager, ControlFlags, TokenHolder and other singletons, plus the lastResponse field
 * that pay() writes. The identity path chains methods: pay or login reach handlePayIdentify or
 * handleLoginIdentify, and a confirmed pay identity ends in retryPay, which submits the same order
 * again.
 */
package com.torsato.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.ShareChannel;
import com.torsato.bean.SwitchLoginUser;
import com.torsato.bean.SwitchSetting;
import com.torsato.bean.UserInfo;
import com.torsato.browser.ToolbarConfig;
import com.torsato.common.PluginNode;
import com.torsato.common.PluginUtils;
import com.torsato.config.AppUtil;
import com.torsato.config.ChannelConfig;
import com.torsato.config.ControlFlags;
import com.torsato.config.GameDataManager;
import com.torsato.config.LoadingHelper;
import com.torsato.config.RoleReporter;
import com.torsato.config.SoidStore;
import com.torsato.config.SwLoginSwitch;
import com.torsato.config.TaskExecutor;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.ICommonListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.ISinglePayListener;
import com.torsato.listener.ResultCallback;
import com.torsato.listener.SdkResultCallback;
import com.torsato.realname.DialogBuilder;
import com.torsato.realname.RealNameTipBar;
import com.torsato.tracking.DataTracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance(); the only state it owns is apiClient and
 * lastResponse, and everything else it reads or writes lives in other singletons or static flags.
 */
public class SdkFlowManager {
    /**
     * Values of the reply's integer "code" field. A reply without a code reads as -9999 through
     * optInt, which no constant matches, so it always lands in each method's generic failure
     * branch.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_REFRESH_AK = 1001;
    private static final int CODE_TOKEN_EXPIRED = 1002;
    /**
     * 1003 counts as success in pay, login and reportRoleOnline, but retryPay, init and the
     * reporting methods accept only 0 and treat 1003 as a plain failure.
     */
    private static final int CODE_SUCCESS_WARN = 1003;
    private static final int CODE_KICKED = 1004;
    private static final int CODE_NOTICE = 1005;
    /**
     * Values of the reply's idStat field: 0 lets login and pay finish at once, 2 marks a tourist
     * account and opens a dialog, and 1 is what the dialogs' verify button passes on in place of
     * 2. Any other non-zero idStat goes straight to the identify handlers.
     */
    private static final int STAT_PASS = 0;
    private static final int STAT_PENDING = 1;
    private static final int STAT_TOURIST = 2;

    /**
     * Volatile so a thread that sees a non-null instance in getInstance's unlocked check also sees
     * it fully built.
     */
    private static volatile SdkFlowManager instance;
    private static String LOG_TAG = "frameLib.hpa";
    /**
     * Built once in the private constructor; every request in this class, sync or async, goes
     * through this one client.
     */
    private ApiClient apiClient;
    /**
     * Each pay() task writes this field. The tourist dialog keeps the response it opened with, so
     * a later pay() does not change what its verify handler sends on.
     */
    private JSONObject lastResponse;

    private SdkFlowManager() {
        this.apiClient = new ApiClient();
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second, inside the lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static SdkFlowManager getInstance() {
        if (instance == null) {
            synchronized (SdkFlowManager.class) {
                if (instance == null) {
                    instance = new SdkFlowManager();
                }
            }
        }
        return instance;
    }

    /**
     * 处理登录时的身份验证结果
     */
    private void handleLoginIdentify(int idStat, JSONObject resultJson, UserInfo userInfo, ILoginListener callback) {
        // When the reply's cIdStat is 1, the decision goes to the identify-login listener
        // registered on TorsaTo, which receives the login callback, the user, a JSON string
        // holding only cIdStatus, the idStat and the idStatMsg text, so it can finish the login
        // itself; without that listener login simply succeeds. For any other cIdStat,
        // AppUtil.checkIdStatus decides, and only its onSuccess reaches callback; its onFailed is
        // empty, so that outcome sends nothing to the caller from here.
        try {
            int cIdStat = resultJson.optInt("cIdStat", 0);
            Log.d(LOG_TAG, "l cis:" + cIdStat);
            if (cIdStat == 1) {
                String isMsg = resultJson.optString("idStatMsg", "");
                Log.d(LOG_TAG, "l c isMsg:" + isMsg);
                JSONObject obj = new JSONObject();
                obj.put("cIdStatus", cIdStat);
                if (TorsaTo.getInstance().getIdentifyLoginListener() != null) {
                    Log.d(LOG_TAG, "l c onResult");
                    // The listener now owns the callback; this method calls neither onSuccess nor
                    // onFailed on this path.
                    TorsaTo.getInstance().getIdentifyLoginListener().onResult(callback, userInfo, obj.toString(), idStat, isMsg);
                } else {
                    Log.d(LOG_TAG, "l c onSuccess");
                    callback.onSuccess(userInfo);
                }
            } else {
                // idStat is whatever the caller passed: the reply's own value, or STAT_PENDING
                // when the player chose to verify from the tourist dialog.
                AppUtil.checkIdStatus(idStat, new ICommonListener() {
                    public void onFailed(int code, String msg) {
                    }

                    public void onSuccess(int code, String msg) {
                        Log.d(LOG_TAG, "l id status success");
                        callback.onSuccess(userInfo);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pay-side counterpart of handleLoginIdentify. With cIdStat 1, a registered identify-pay
     * listener takes over with the original order, role and extra so it can act on its own;
     * without one, callback.onFailed gets "code:<code>,msg:<idStatMsg>" and a non-empty message is
     * also toasted. For any other cIdStat, unless ControlFlags.identifyCheckSkipped is set,
     * AppUtil.checkIdStatus runs and its onSuccess submits the order again through retryPay. The
     * code argument is the pay reply's code, 0 or 1003.
     */
    private void handlePayIdentify(Context context, int idStat, JSONObject resultJson,
                                   OrderInfo orderInfo, RoleInfo roleInfo, String extra, int code, IPayListener callback) {
        int cIdStat = resultJson.optInt("cIdStat", 0);
        Log.d(LOG_TAG, "dpi cis:" + cIdStat);
        if (cIdStat == 1) {
            String isMsg = resultJson.optString("idStatMsg", "");
            Log.d(LOG_TAG, "dpi c isMsg:" + isMsg);
            if (TorsaTo.getInstance().getIdentifyPayListener() != null) {
                Log.d(LOG_TAG, "dpi c onResult");
                TorsaTo.getInstance().getIdentifyPayListener().onResult(callback, orderInfo, roleInfo, extra, idStat, isMsg);
                return;
            }
            Log.d(LOG_TAG, "dpi c onFailed");
            // Example: code 1003 with idStatMsg "abc" gives the failure text "code:1003,msg:abc";
            // an empty idStatMsg gives "code:1003,msg:" and no toast.
            callback.onFailed(orderInfo.getCpOrderId(), "code:" + code + ",msg:" + isMsg);
            if (!TextUtils.isEmpty(isMsg)) {
                // Posting keeps the toast on the main thread, since this method is reached both
                // from pay's queued task and from a dialog click.
                AppUtil.postToMain(new Runnable() {
                    public void run() {
                        Log.d(LOG_TAG, "p c onFailed...");
                        // The toast attaches to GameDataManager's top activity at the moment it
                        // runs, not to the context pay was given.
                        Toast.makeText(GameDataManager.getInstance().getTopActivity(), isMsg, Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }
            return;
        }
        Log.d(LOG_TAG, "dpi else");
        // With identifyCheckSkipped set, this branch does nothing, so for that case the pay
        // listener receives no result from this method.
        if (!ControlFlags.identifyCheckSkipped) {
            Log.d(LOG_TAG, "dpi else...if");
            AppUtil.checkIdStatus(idStat, new ICommonListener() {
                public void onFailed(int code, String msg) {
                }

                public void onSuccess(int code, String msg) {
                    Log.d(LOG_TAG, "p id status success...repay");
                    // retryPay queues a new payOrder for the same orderInfo, and its reply's
                    // fields overwrite those already set on that object.
                    retryPay(context, orderInfo, roleInfo, extra, callback);
                }
            });
        }
    }

    /**
     * 追加协议 URL 参数
     */
    private void appendAgreementUrls(Context context, JSONObject data) {
        // Builds one query string from the product id and a channel id, appends it to the privacy,
        // user and child agreement URLs in data, and passes the updated object to
        // AppUtil.saveAgreements. data is changed in place. Example: product id 12, sub-channel 0
        // and channel 7 give "?productId=12&cid=7", so a URL u is stored as u followed by that
        // string. A missing URL key reads as an empty string, so it is stored as the bare query
        // string.
        try {
            if (data == null) {
                Log.d(LOG_TAG, "aPITAU...return");
                return;
            }
            StringBuilder params = new StringBuilder();
            params.append("?productId=");
            params.append(ChannelConfig.getInstance().getProductId());
            params.append("&cid=");
            // A sub-channel id of 0 falls back to the main channel id: sub 0 with channel 7 gives
            // cid=7, while sub 3 gives cid=3 whatever the channel is.
            params.append(ChannelConfig.getInstance().getSubChannelId() != 0 ? ChannelConfig.getInstance().getSubChannelId() : ChannelConfig.getInstance().getChannelId());
            String queryStr = params.toString();
            String priAgd = data.optString("priAgrUrl") + queryStr;
            String usrAgd = data.optString("userAgrUrl") + queryStr;
            String chiAgd = data.optString("childAgrUrl") + queryStr;
            // The SDK agreement URL gets no query string; it is only rewritten, so a missing key
            // becomes an explicit empty-string entry.
            String sdkAgd = data.optString("sdkAgrUrl");
            data.put("priAgrUrl", priAgd);
            data.put("userAgrUrl", usrAgd);
            data.put("childAgrUrl", chiAgd);
            data.put("sdkAgrUrl", sdkAgd);
            Log.d(LOG_TAG, "aPITAU...set");
            // Runs only after all four puts succeed; a JSONException from any put skips the save
            // and is swallowed below.
            AppUtil.saveAgreements(context, data);
        } catch (JSONException ignored) {
        }
    }

    /**
     * 处理登录时的 id 状态响应
     */
    private void handleLoginIdStatus(Context context, JSONObject resultJson, UserInfo userInfo, ILoginListener callback) {
        // Routes the login reply by idStat, with a missing value read as 0: 0 succeeds at once,
        // any value but 2 goes to handleLoginIdentify unchanged, 2 with touristStat 1 opens a
        // tourist dialog, and 2 without it goes to handleLoginIdentify with idStat 2. Every path
        // that reaches callback gets the UserInfo built in login(), not the one login() was given.
        int idStat = resultJson.optInt("idStat", 0);
        Log.d(LOG_TAG, "l is:" + idStat);
        if (idStat == STAT_PASS) {
            callback.onSuccess(userInfo);
            return;
        }
        if (idStat != STAT_TOURIST) {
            Log.d(LOG_TAG, "l touristStat...03");
            handleLoginIdentify(idStat, resultJson, userInfo, callback);
        } else if (resultJson.optInt("touristStat", 0) == 1) {
            Log.d(LOG_TAG, "l touristStat");
            // The dialog is built on the main thread, so when the tourist dialog shows, the login
            // result reaches callback later, from a button click on that thread.
            AppUtil.postToMain(new Runnable() {
                public void run() {
                    // touristMsg may be absent; then the fixed tip is shown without the extra
                    // line.
                    JSONObject msgJson = resultJson.optJSONObject("touristMsg");
                    String msgTip = "亲爱的玩家:\n您的账号为游客模式账号，每15天只有1次1个小时的游戏试玩时长，建议您尽快完成实名信息认证。";
                    if (msgJson != null) {
                        int remaining = msgJson.optInt("playTimes", 0);
                        // Only a positive playTimes is appended: 45 adds a line ending in 45,
                        // while 0 or a missing value adds nothing.
                        if (remaining > 0) {
                            msgTip = msgTip + "\n\n" + "剩余时长：" + remaining + "分钟";
                        }
                    }
                    new DialogBuilder(context).setTitle("温馨提示").setMessage(msgTip).setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(LOG_TAG, "l touristStat...01");
                            dialog.dismiss();
                            // The first button lets the tourist account continue: login succeeds
                            // without any identity step.
                            callback.onSuccess(userInfo);
                        }
                    }).setNegativeButton("完成认证", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(LOG_TAG, "l touristStat...02");
                            dialog.dismiss();
                            // The verify button passes STAT_PENDING instead of the reply's 2, so
                            // the identity handling that follows sees a status of 1.
                            handleLoginIdentify(STAT_PENDING, resultJson, userInfo, callback);
                        }
                    }).show();
                }
            });
        } else {
            Log.d(LOG_TAG, "l touristStat...02");
            handleLoginIdentify(idStat, resultJson, userInfo, callback);
        }
    }

    /**
     * Fetches a fresh access key pair and stores it in GameDataManager. It reports to no caller:
     * the methods that call it on code 1001 do not wait for it or send their own request again, so
     * any retry is up to their callers.
     */
    public void requestAccessKey(final Context context) {
        Log.d(LOG_TAG, "rak");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    // Both values are cleared before the request, so after a failed request, a
                    // non-zero code or an exception they stay empty until a later fetch or init
                    // stores new ones.
                    GameDataManager.getInstance().setAccessKey("");
                    GameDataManager.getInstance().setAccessKeyId("");
                    ApiResponse response = apiClient.getAccessKey(context);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.getJson();
                        int code = json.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "rak success");
                            // Only a code of 0 stores "ak" and "aki"; a reply missing either key
                            // stores an empty string for it.
                            GameDataManager.getInstance().setAccessKey(json.optString("ak"));
                            GameDataManager.getInstance().setAccessKeyId(json.optString("aki"));
                        } else {
                            Log.e(LOG_TAG, "rak failed:" + json.optString("msg"));
                        }
                    } else {
                        Log.e(LOG_TAG, "do rak but error:" + response.getErrorDetail());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Submits an order for the signed-in user and reports through listener. onSuccess comes only
     * for code 0 or 1003 with idStat 0; onFailed comes for other codes, transport failure, no user
     * and exceptions. Codes 1001, 1002 and 1004 reach the listener with nothing, and idStat 2 or
     * other non-zero values hand off to a dialog or handlePayIdentify, whose outcome may come
     * later or not at all.
     */
    public void pay(final Context context, final OrderInfo orderInfo, final RoleInfo roleInfo, final String extra, final IPayListener listener) {
        Log.d(LOG_TAG, "p");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    // Checked inside the task, so with a null listener the loader is still shown
                    // and then closed by the finally block.
                    if (listener == null) {
                        Log.e(LOG_TAG, "p listener is null");
                        return;
                    }
                    UserInfo userInfo = GameDataManager.getInstance().getUserInfo();
                    if (userInfo != null) {
                        // Pay sends the user's channel token, while reportRoleOnline and syncRole
                        // send getToken().
                        ApiResponse response = apiClient.payOrder(context, userInfo.getUid(), userInfo.getUsername(),
                                userInfo.getChannelToken(), orderInfo, roleInfo, extra);
                        if (response != null && response.isSuccess()) {
                            // Written before the code check, so lastResponse holds the newest pay
                            // reply of any code.
                            lastResponse = response.getJson();
                            int code = lastResponse.optInt("code", -9999);
                            if (code == CODE_SUCCESS || code == CODE_SUCCESS_WARN) {
                                int idStat = lastResponse.optInt("idStat", 0);
                                // Stored for every success reply, whatever the idStat, before the
                                // branch below decides what happens next.
                                GameDataManager.getInstance().setIdStatus(idStat);
                                Log.d(LOG_TAG, "p is:" + idStat);
                                if (idStat == STAT_PASS) {
                                    // The reply fields overwrite orderInfo, which the caller
                                    // passed in. goodsId changes only when non-empty, but the
                                    // others are always overwritten: a missing amount or price
                                    // becomes NaN through optDouble, a missing goodsNum becomes 0,
                                    // and a missing string becomes empty.
                                    String soid = lastResponse.optString("order");
                                    orderInfo.setSdkOrderId(soid);
                                    String goodsId = lastResponse.optString("goodsId");
                                    if (!TextUtils.isEmpty(goodsId)) {
                                        orderInfo.setGoodsId(goodsId);
                                    }
                                    orderInfo.setAmount(lastResponse.optDouble("amount"));
                                    orderInfo.setPrice(lastResponse.optDouble("price"));
                                    orderInfo.setCount(lastResponse.optInt("goodsNum"));
                                    orderInfo.setGoodsName(lastResponse.optString("goodsName"));
                                    orderInfo.setGoodsDesc(lastResponse.optString("goodsDesc"));
                                    orderInfo.setCallbackUrl(lastResponse.optString("callbackUrl"));
                                    orderInfo.setServerMessage(lastResponse.optString("serverMsg"));
                                    orderInfo.setExtraParams(lastResponse.optString("customMsg"));
                                    // Only a paySwitch of exactly 1 turns the switch on; a missing
                                    // key reads as -1 and turns it off. The URL is stored in both
                                    // cases.
                                    if (lastResponse.optInt("paySwitch", -1) == 1) {
                                        GameDataManager.getInstance().setPaySwitch(new SwitchSetting(true, lastResponse.optString("paySwitchUrl")));
                                    } else {
                                        GameDataManager.getInstance().setPaySwitch(new SwitchSetting(false, lastResponse.optString("paySwitchUrl")));
                                    }
                                    // cpOrderId is added to lastResponse itself before it is
                                    // saved, so the saved string and that shared object both carry
                                    // it.
                                    lastResponse.put("cpOrderId", orderInfo.getCpOrderId());
                                    GameDataManager.getInstance().savePayResult(lastResponse.toString());
                                    // The third argument is customMsg from the reply, set onto
                                    // orderInfo just above.
                                    listener.onSuccess(soid, orderInfo.getCpOrderId(), orderInfo.getExtraParams());
                                } else if (idStat == STAT_TOURIST) {
                                    Log.d(LOG_TAG, "p touristStat");
                                    final JSONObject response2 = lastResponse;
                                    // The dialog code runs on the main thread; the worker's
                                    // finally block may close the loader before this dialog even
                                    // appears.
                                    AppUtil.postToMain(new Runnable() {
                                        public void run() {
                                            // The first button only dismisses: for that choice the
                                            // pay listener receives no result.
                                            new DialogBuilder(context).setTitle("温馨提示").setMessage("亲爱的玩家:\n根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》，您的账号为非正式账号，禁止游戏内充值，请尽快完成实名认证。").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Log.d(LOG_TAG, "p touristStat...01");
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton("完成认证", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Log.d(LOG_TAG, "p touristStat...02");
                                                    dialog.dismiss();
                                                    // STAT_PENDING replaces the reply's 2, so
                                                    // handlePayIdentify's checkIdStatus path sees 1, and
                                                    // code is this reply's 0 or 1003, used in any
                                                    // failure text.
                                                    handlePayIdentify(context, STAT_PENDING, response2, orderInfo, roleInfo, extra, code, listener);
                                                }
                                            }).show();
                                        }
                                    });
                                } else {
                                    Log.d(LOG_TAG, "p doPayIdentify");
                                    // Reached for any idStat other than 0 and 2.
                                    handlePayIdentify(context, idStat, lastResponse, orderInfo, roleInfo, extra, code, listener);
                                }
                            } else if (code == CODE_REFRESH_AK) {
                                Log.d(LOG_TAG, "p rak");
                                // The listener gets no result for 1001; the caller sees the loader
                                // close and must call pay again after the key refresh.
                                requestAccessKey(context);
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "p ate");
                                GameDataManager.getInstance().onTokenExpired();
                            } else if (code == CODE_KICKED) {
                                Log.d(LOG_TAG, "p nk");
                                // Kick handling is skipped entirely while
                                // ControlFlags.kidsControlEnabled is true; checkKidsControl is the
                                // method that sets that flag.
                                if (!ControlFlags.kidsControlEnabled) {
                                    Log.d(LOG_TAG, "p nk...if");
                                    // Marked kicked before the listeners run; either listener may
                                    // be absent, and both get 0 and the reply's msg.
                                    GameDataManager.getInstance().setKicked(true);
                                    String msg = lastResponse.optString("msg");
                                    if (TorsaTo.getInstance().getChannelAccountOffLineListener() != null) {
                                        TorsaTo.getInstance().getChannelAccountOffLineListener().onKick(0, msg);
                                    }
                                    if (TorsaTo.getInstance().getKickListener() != null) {
                                        TorsaTo.getInstance().getKickListener().onKick(0, msg);
                                    }
                                }
                            } else if (code == CODE_NOTICE) {
                                Log.d(LOG_TAG, "p np");
                                final String noticeMsg = lastResponse.optString("msg");
                                // An empty notice fails at once; the return still runs the finally
                                // block that closes the loader.
                                if (TextUtils.isEmpty(noticeMsg)) {
                                    Log.d(LOG_TAG, "p np...else msg is empty");
                                    listener.onFailed(orderInfo.getCpOrderId(), "code:" + code + ",msg:" + noticeMsg);
                                    return;
                                }
                                AppUtil.postToMain(new Runnable() {
                                    public void run() {
                                        DialogBuilder builder = new DialogBuilder(context).setTitle("温馨提示").setMessage(noticeMsg).setNegativeButton("确定", null);
                                        // With a notice, onFailed runs only when the dialog is
                                        // dismissed, on the main thread, so the listener hears
                                        // nothing until the player closes it.
                                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            public void onDismiss(DialogInterface dialog) {
                                                Log.d(LOG_TAG, "p np...if dismiss");
                                                listener.onFailed(orderInfo.getCpOrderId(), "code:" + code + ",msg:" + noticeMsg);
                                            }
                                        });
                                        builder.show();
                                    }
                                });
                            } else {
                                String msg = lastResponse.optString("msg");
                                listener.onFailed(orderInfo.getCpOrderId(), "code:" + code + ",msg:" + msg);
                                Log.d(LOG_TAG, "p failed code:" + code + ",msg:" + msg);
                            }
                        } else {
                            // A transport failure gives the text "code:" followed by the error
                            // detail, with no msg part.
                            Log.e(LOG_TAG, "do p but error:" + response.getErrorDetail());
                            listener.onFailed(orderInfo.getCpOrderId(), "code:" + response.getErrorDetail());
                        }
                    } else {
                        // No signed-in user: the request is never sent and the listener fails with
                        // a fixed message.
                        Log.e(LOG_TAG, "\u7528\u6237\u672a\u767b\u5f55");
                        listener.onFailed(orderInfo.getCpOrderId(), "\u7528\u6237\u672a\u767b\u5f55");
                    }
                } catch (Exception e) {
                    Log.d(LOG_TAG, "p ex");
                    ErrorUtils.printExceptionInfo(e);
                    // Exceptions, including JSONException from the put above, fail with
                    // "code:-100,msg:" plus the exception message.
                    listener.onFailed(orderInfo.getCpOrderId(), "code:-100,msg:" + e.getMessage());
                } finally {
                    // Runs on every path of the task, so the loader shown below always closes once
                    // the task ends, even while a posted dialog is still pending.
                    LoadingHelper.getInstance().dismiss();
                }
            }
        };
        // The loader is shown on the calling thread before queuing, so it is visible while the
        // task waits in TaskExecutor.
        LoadingHelper.getInstance().show(context);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Reports the role for the signed-in user and reacts to the reply without any caller callback:
     * it may show a tourist tip bar, route identity status to a listener or AppUtil.checkIdStatus,
     * handle a kick in one of three ways chosen by juvenilesOffline, or show a notice dialog. With
     * no signed-in user it only logs.
     */
    public void reportRoleOnline(final Context context, final RoleInfo roleInfo) {
        Log.d(LOG_TAG, "rom");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    UserInfo userInfo = GameDataManager.getInstance().getUserInfo();
                    if (userInfo == null) {
                        Log.e(LOG_TAG, "\u7528\u6237\u672a\u767b\u5f55");
                        return;
                    }
                    ApiResponse response = apiClient.reportRole(context, userInfo.getUid(), userInfo.getUsername(),
                            userInfo.getToken(), roleInfo);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.getJson();
                        int code = json.optInt("code", -9999);
                        if (code == CODE_SUCCESS || code == CODE_SUCCESS_WARN) {
                            int tourists = json.optInt("tourists", -9999);
                            int touristsAlert = json.optInt("touristsAlert", -9999);
                            // Both flags must be 1; missing ones read as -9999. A missing
                            // remainingTime reads as 0 and so passes the under-10 test. Example:
                            // remainingTime 5 with the flag still false shows the bar; 12 shows
                            // nothing.
                            if (tourists == 1 && touristsAlert == 1) {
                                int remainingTime = json.optInt("remainingTime");
                                if (remainingTime < 10 && !ControlFlags.touristAlertShown) {
                                    // The flag is set on the worker before posting, so later
                                    // reports skip the bar even before it appears.
                                    ControlFlags.touristAlertShown = true;
                                    AppUtil.postToMain(new Runnable() {
                                        public void run() {
                                            // idStat defaults to 1 for the tip bar but to 0 for
                                            // the identity check just below, so the same reply can
                                            // read differently when the key is missing.
                                            RealNameTipBar tipBar = new RealNameTipBar(GameDataManager.getInstance().getTopActivity(), json.optInt("idStat", 1));
                                            tipBar.show();
                                        }
                                    });
                                }
                            }
                            int idStat = json.optInt("idStat", 0);
                            Log.d(LOG_TAG, "rom is:" + idStat);
                            // The identity step runs on every success reply after the tourist
                            // check, so one reply can both show the tip bar and start an identity
                            // check.
                            if (idStat != STAT_PASS) {
                                int cIdStat = json.optInt("cIdStat", 0);
                                Log.d(LOG_TAG, "rom cis:" + cIdStat);
                                if (cIdStat == 1) {
                                    String isMsg = json.optString("idStatMsg", "");
                                    Log.d(LOG_TAG, "rom isMsg:" + isMsg);
                                    // With cIdStat 1 and no identify-online listener registered,
                                    // the status is only logged.
                                    if (TorsaTo.getInstance().getIdentifyOnlineListener() != null) {
                                        TorsaTo.getInstance().getIdentifyOnlineListener().onResult(idStat, isMsg);
                                    }
                                } else if (!ControlFlags.identifyCheckSkipped) {
                                    // Both outcomes are only logged; this method takes no further
                                    // action on the result.
                                    AppUtil.checkIdStatus(idStat, new ICommonListener() {
                                        public void onFailed(int code, String msg) {
                                            Log.d(LOG_TAG, "rom id status failed code:" + code + ",msg:" + msg);
                                        }

                                        public void onSuccess(int code, String msg) {
                                            Log.d(LOG_TAG, "rom id status success");
                                        }
                                    });
                                }
                            }
                        } else if (code == CODE_REFRESH_AK) {
                            Log.d(LOG_TAG, "rom rak");
                            requestAccessKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "rom ate");
                            GameDataManager.getInstance().onTokenExpired();
                        } else if (code == CODE_KICKED) {
                            Log.d(LOG_TAG, "rom nk");
                            if (!ControlFlags.kidsControlEnabled) {
                                Log.d(LOG_TAG, "rom nk...if");
                                // setKicked(true) runs for every juvenilesOffline value, including
                                // ones that match none of the branches below.
                                GameDataManager.getInstance().setKicked(true);
                                int juvenilesOffline = json.optInt("juvenilesOffline", 0);
                                // 0, also the value when the key is missing, notifies both kick
                                // listeners; 1 asks for confirmation and then logs out; 2 asks for
                                // confirmation and then finishes the top activity and ends the
                                // process with System.exit(0).
                                if (juvenilesOffline == 0) {
                                    String msg = json.optString("msg");
                                    if (TorsaTo.getInstance().getChannelAccountOffLineListener() != null) {
                                        TorsaTo.getInstance().getChannelAccountOffLineListener().onKick(0, msg);
                                    }
                                    if (TorsaTo.getInstance().getKickListener() != null) {
                                        TorsaTo.getInstance().getKickListener().onKick(0, msg);
                                    }
                                } else if (juvenilesOffline == 1) {
                                    AppUtil.showConfirmDialog(context, "确定", new ICommonListener() {
                                        public void onFailed(int code, String msg) {
                                        }

                                        public void onSuccess(int code, String msg) {
                                            TorsaTo.getInstance().logout(GameDataManager.getInstance().getTopActivity());
                                        }
                                    });
                                } else if (juvenilesOffline == 2) {
                                    AppUtil.showConfirmDialog(context, "退出", new ICommonListener() {
                                        public void onFailed(int code, String msg) {
                                        }

                                        public void onSuccess(int code, String msg) {
                                            GameDataManager.getInstance().getTopActivity().finish();
                                            System.exit(0);
                                        }
                                    });
                                }
                            }
                        } else if (code == CODE_NOTICE && !ControlFlags.roleNoticeShown) {
                            Log.d(LOG_TAG, "rom np");
                            final String noticeMsg = json.optString("msg");
                            if (!TextUtils.isEmpty(noticeMsg)) {
                                AppUtil.postToMain(new Runnable() {
                                    public void run() {
                                        new DialogBuilder(context).setTitle("温馨提示").setMessage(noticeMsg).setNegativeButton("确定", null).show();
                                        // The flag is set on the main thread after the dialog is
                                        // shown, not when the reply arrives.
                                        ControlFlags.roleNoticeShown = true;
                                    }
                                });
                            }
                        } else {
                            String msg = json.optString("msg");
                            Log.d(LOG_TAG, "rom failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(LOG_TAG, "do rom but error:" + response.getErrorDetail());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Sends the role with syncType for the signed-in user; the reply is only logged or triggers a
     * key refresh or token expiry. When the request completed, whatever the reply or transport
     * result, syncType 1 or 2 also calls RoleReporter.reportRoleLogin. No caller callback is made.
     */
    public void syncRole(final Context context, final RoleInfo roleInfo, final int syncType) {
        Log.d(LOG_TAG, "sr");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    UserInfo userInfo = GameDataManager.getInstance().getUserInfo();
                    if (userInfo != null) {
                        ApiResponse response = apiClient.syncRole(context, userInfo.getUid(), userInfo.getUsername(),
                                userInfo.getToken(), roleInfo, syncType);
                        if (response != null && response.isSuccess()) {
                            JSONObject json = response.getJson();
                            int code = json.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "sr success");
                            } else if (code == CODE_REFRESH_AK) {
                                Log.d(LOG_TAG, "sr rak");
                                requestAccessKey(context);
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "sr ate");
                                GameDataManager.getInstance().onTokenExpired();
                            } else {
                                String msg = json.optString("msg");
                                Log.d(LOG_TAG, "sr failed code:" + code + ",msg:" + msg);
                            }
                        } else {
                            Log.e(LOG_TAG, "do sr but error:" + response.getErrorDetail());
                        }
                        // context is cast to Activity here, so syncType 1 or 2 needs an Activity;
                        // any other context throws ClassCastException, which the catch below logs,
                        // and the role-login report is not made.
                        if (syncType == 1 || syncType == 2) {
                            RoleReporter.getInstance().reportRoleLogin((Activity) context, roleInfo);
                        }
                        // Returning skips the not-logged-in log; the finally block still runs.
                        return;
                    }
                    Log.e(LOG_TAG, "\u7528\u6237\u672a\u767b\u5f55");
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    // syncRole calls dismiss although it never shows the loader itself, so this
                    // closes whatever loader is open at that moment.
                    LoadingHelper.getInstance().dismiss();
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Checks a channel login with the server. On code 0 or 1003 it builds a new UserInfo from the
     * reply, stores side data in GameDataManager and TokenHolder, picks the channel from "oci" or
     * ChannelConfig, and then either asks for a restart when the channel changed or hands off to
     * handleLoginIdStatus, which delivers the result. Codes 1001, 1005 and the rest fail through
     * loginListener.
     */
    public void login(final Context context, final UserInfo userInfo, final String loginExtra, final ILoginListener loginListener) {
        Log.d(LOG_TAG, "l");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    // Tracking runs before the null-listener check, so it happens even when no
                    // listener is given.
                    DataTracker.trackLoginBack(context, userInfo);
                    if (loginListener == null) {
                        Log.e(LOG_TAG, "l listener is null");
                        return;
                    }
                    // Cleared before the request so that any failed login leaves needActivation
                    // false; only a successful reply with needAct 1 sets it again.
                    GameDataManager.getInstance().setNeedActivation(false);
                    ApiResponse response = apiClient.login(context, userInfo.getUid(), userInfo.getUsername(),
                            userInfo.getToken(), loginExtra);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.getJson();
                        int code = json.optInt("code", -9999);
                        if (code == CODE_SUCCESS || code == CODE_SUCCESS_WARN) {
                            Log.d(LOG_TAG, "l success");
                            // A new object: the userInfo argument is only read for the request and
                            // is never updated or passed to the listener.
                            UserInfo result = new UserInfo();
                            result.setUid(json.optString("cUid"));
                            result.setUsername(json.optString("cName"));
                            result.setToken(json.optString("accessToken"));
                            result.setChannelToken(json.optString("cToken"));
                            // The static access token is set as soon as the reply succeeds, before
                            // the channel check that may end the flow without a callback.
                            TokenHolder.accessToken = json.optString("accessToken");
                            result.setServerMessage(json.optString("serverMsg"));
                            JSONObject slu = json.optJSONObject("swLoginUser");
                            // saveSwitchUser runs only when swLoginUser is present; otherwise
                            // whatever GameDataManager already holds is kept.
                            if (slu != null) {
                                Log.d(LOG_TAG, "l success...slu");
                                SwitchLoginUser swLoginUser = new SwitchLoginUser();
                                swLoginUser.setUid(slu.optString("cUid"));
                                swLoginUser.setUsername(slu.optString("cName"));
                                swLoginUser.setChannelId(slu.optString("channelId"));
                                swLoginUser.setChannelName(slu.optString("channel"));
                                GameDataManager.getInstance().saveSwitchUser(swLoginUser);
                            }
                            // Only a firstLgn of exactly 1 marks a first login; missing reads as
                            // 0.
                            result.setIsFirstLogin(json.optInt("firstLgn") == 1);
                            // swSingleLogin 1 enables single-login with its URL, forced when
                            // isForce is also 1; any other value, including missing, disables it
                            // with an empty URL.
                            if (json.optInt("swSingleLogin", -1) == 1) {
                                if (json.optInt("isForce", -1) == 1) {
                                    GameDataManager.getInstance().setSingleLoginSwitch(new SwitchSetting(true, json.optString("swSingleLoginUrl"), true));
                                } else {
                                    GameDataManager.getInstance().setSingleLoginSwitch(new SwitchSetting(true, json.optString("swSingleLoginUrl"), false));
                                }
                            } else {
                                GameDataManager.getInstance().setSingleLoginSwitch(new SwitchSetting(false, ""));
                            }
                            if (json.optInt("needAct", 0) == 1) {
                                GameDataManager.getInstance().setNeedActivation(true);
                            } else {
                                GameDataManager.getInstance().setNeedActivation(false);
                            }
                            JSONObject pcfg = json.optJSONObject("passConf");
                            if (pcfg != null) {
                                GameDataManager.getInstance().savePassConfig(pcfg);
                            }
                            // When oci is present it overrides the uid and name taken from cUid
                            // and cName above, and its missing int fields read as 0; otherwise the
                            // channel comes from ChannelConfig.
                            JSONObject oci = json.optJSONObject("oci");
                            int cid;
                            String channel;
                            int thirdId;
                            if (oci != null) {
                                result.setUid(oci.optString("cUid"));
                                result.setUsername(oci.optString("cName"));
                                cid = oci.optInt("cid");
                                channel = oci.optString("channel");
                                thirdId = oci.optInt("thirdChannelId");
                            } else {
                                cid = ChannelConfig.getInstance().getChannelId();
                                channel = ChannelConfig.getInstance().getChannelName();
                                thirdId = ChannelConfig.getInstance().getThirdChannelId();
                            }
                            // Example: oci gives cid 5 while the current cid is 7, so the channel
                            // is updated to 5 and the restart message shows. On this path
                            // loginListener gets no result.
                            if (cid != GameDataManager.getInstance().getCurrentCid()) {
                                GameDataManager.getInstance().updateChannel(cid, channel, thirdId);
                                AppUtil.showMessage(context, "您是渠道迁移高级用户，为了保证\n您的账号安全，请重启游戏");
                            } else {
                                // handleLoginIdStatus reads idStat, touristStat and related fields
                                // from this same login reply.
                                handleLoginIdStatus(context, json, result, loginListener);
                            }
                        } else if (code == CODE_REFRESH_AK) {
                            Log.d(LOG_TAG, "l rak");
                            requestAccessKey(context);
                            // The key refresh runs asynchronously and this fails at once, so the
                            // caller must log in again once it completes.
                            loginListener.onFailed("code:" + code + ",msg:login failed, please retry login");
                        } else if (code == CODE_NOTICE) {
                            Log.d(LOG_TAG, "l np");
                            final String noticeMsg = json.optString("msg");
                            if (!TextUtils.isEmpty(noticeMsg)) {
                                AppUtil.postToMain(new Runnable() {
                                    public void run() {
                                        DialogBuilder builder = new DialogBuilder(context).setTitle("\u6e29\u99a8\u63d0\u793a").setMessage(noticeMsg).setNegativeButton("\u786e\u5b9a", null);
                                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            public void onDismiss(DialogInterface dialog) {
                                                Log.d(LOG_TAG, "l np...if dismiss");
                                                // As in pay, a non-empty notice fails the login only
                                                // when its dialog is dismissed, on the main thread.
                                                loginListener.onFailed("code:" + code + ",msg:" + noticeMsg);
                                            }
                                        });
                                        builder.show();
                                    }
                                });
                            } else {
                                Log.d(LOG_TAG, "l np...else msg is empty");
                                loginListener.onFailed("code:" + code + ",msg:" + noticeMsg);
                            }
                        } else {
                            String msg = json.optString("msg");
                            loginListener.onFailed("code:" + code + ",msg:" + msg);
                            Log.d(LOG_TAG, "l failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(LOG_TAG, "do l but error:" + response.getErrorDetail());
                        // Transport failure text looks like "code:<detail>,msg:" followed by a
                        // fixed message.
                        loginListener.onFailed("code:" + response.getErrorDetail() + ",msg:" + "登录失败");
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    // Any exception, including one from a null userInfo argument, fails with
                    // "code:-100,msg:" plus its message.
                    loginListener.onFailed("code:-100,msg:" + e.getMessage());
                } finally {
                    LoadingHelper.getInstance().dismiss();
                }
            }
        };
        // Shown before queuing; the task's finally closes it on every path, although dialogs
        // posted above may show after it closes.
        LoadingHelper.getInstance().show(context);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Fetches the SDK's startup settings. On code 0 it stores ak and aki, copies the control,
     * notice and update blocks into a ShareChannel, marks GameDataManager initialized, saves any
     * agreement URLs and calls callback.onSuccess. Code 1001 only starts a key refresh, other
     * codes call callback.onFailed(code, msg), a transport failure is only tracked, and an
     * exception records init status 2 with an error; those last three leave the initialized flag
     * untouched, and only the non-zero-code branch calls callback.
     */
    public void init(final Context context, final SdkResultCallback callback) {
        Log.d(LOG_TAG, "i");
        // Tracked on the calling thread at call time; "u_init_start" is tracked later, once the
        // task actually runs.
        DataTracker.trackEventMsg(context, "u_init_start_out", "");
        Runnable task = new Runnable() {
            public void run() {
                JSONObject entry;
                try {
                    DataTracker.trackEventMsg(context, "u_init_start", "");
                    // Cleared first so that a failed init leaves no key from an earlier run in
                    // place.
                    GameDataManager.getInstance().setAccessKey("");
                    GameDataManager.getInstance().setAccessKeyId("");
                    ApiResponse response = apiClient.init(context);
                    if (response != null && response.isSuccess()) {
                        DataTracker.trackEventMsg(context, "u_init_end", "");
                        JSONObject json = response.getJson();
                        int code = json.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "i success");
                            GameDataManager.getInstance().setAccessKey(json.optString("ak"));
                            GameDataManager.getInstance().setAccessKeyId(json.optString("aki"));
                            ShareChannel result = new ShareChannel();
                            result.setRedirectUrl(json.optString("orderListUrl"));
                            JSONObject control = json.optJSONObject("control");
                            if (control != null) {
                                try {
                                    // The share sub-object may be null; a plugin exception is
                                    // caught here so the rest of the control block is still
                                    // parsed.
                                    PluginUtils.getInstance().invokePlugin(PluginNode.ON_SPLASH_INIT, control.optJSONObject("share"));
                                } catch (Exception e) {
                                    ErrorUtils.printExceptionInfo(e);
                                }
                                // entry is reused for each control entry in turn. An entry that is
                                // absent leaves the matching result field unset.
                                entry = control.optJSONObject("login");
                                if (entry != null) {
                                    // The login and pay entries treat swStatus 0 as on and any
                                    // other value, including a missing one read as -1, as off.
                                    if (entry.optInt("swStatus", -1) != 0) {
                                        result.setOnShare(new SwitchSetting(false, entry.optString("swTip")));
                                    } else {
                                        result.setOnShare(new SwitchSetting(true, entry.optString("swTip")));
                                    }
                                }
                                entry = control.optJSONObject("pay");
                                if (entry != null) {
                                    if (entry.optInt("swStatus", -1) != 0) {
                                        result.setOnSuccess(new SwitchSetting(false, entry.optString("swTip")));
                                    } else {
                                        result.setOnSuccess(new SwitchSetting(true, entry.optString("swTip")));
                                    }
                                }
                                entry = control.optJSONObject("login_fb");
                                if (entry != null) {
                                    // login_fb, sw_login and kf use the opposite rule: any
                                    // non-zero swStatus is on, and 0 or missing is off.
                                    if (entry.optInt("swStatus", 0) != 0) {
                                        result.setOnCopy(new SwitchSetting(true, entry.optString("swTip")));
                                    } else {
                                        result.setOnCopy(new SwitchSetting(false, entry.optString("swTip")));
                                    }
                                }
                                entry = control.optJSONObject("sw_login");
                                if (entry != null) {
                                    if (entry.optInt("swStatus", 0) != 0) {
                                        result.setOnWeibo(new SwitchSetting(true, entry.optString("swTip")));
                                        // sw_login also sets the process-wide SwLoginSwitch, but
                                        // only when the entry is present; without it the switch
                                        // keeps its previous value.
                                        SwLoginSwitch.getInstance().setEnabled(true);
                                    } else {
                                        result.setOnWeibo(new SwitchSetting(false, entry.optString("swTip")));
                                        SwLoginSwitch.getInstance().setEnabled(false);
                                    }
                                }
                                // upload_pkg and check_order_status are plain flags: any non-zero
                                // value sets ready or cancelable, and 0 or missing clears it.
                                if (control.optInt("upload_pkg", 0) != 0) {
                                    result.setReady(true);
                                } else {
                                    result.setReady(false);
                                }
                                if (control.optInt("check_order_status", 0) != 0) {
                                    result.setCancelable(true);
                                } else {
                                    result.setCancelable(false);
                                }
                                JSONObject kf = control.optJSONObject("kf");
                                if (kf != null) {
                                    // kf checks == 0 rather than != 0, which gives the same
                                    // polarity as login_fb: 0 or missing is off.
                                    if (kf.optInt("swStatus", 0) == 0) {
                                        result.setOnCancel(new SwitchSetting(false, kf.optString("swTip")));
                                    } else {
                                        result.setOnCancel(new SwitchSetting(true, kf.optString("swTip")));
                                    }
                                }
                            }
                            JSONObject notice = json.optJSONObject("notice");
                            if (notice != null) {
                                // Notice type, msg and title go to sortOrder, url and imageUrl;
                                // with no notice block, sortOrder -1 marks it as absent.
                                result.setSortOrder(notice.optInt("type"));
                                result.setUrl(notice.optString("msg"));
                                result.setImageUrl(notice.optString("title"));
                            } else {
                                result.setSortOrder(-1);
                            }
                            JSONObject update = json.optJSONObject("update");
                            if (update != null) {
                                // Update type, msg, url and md5 go to type, label, content and
                                // label2, and only a dtype of 1 sets enabled; with no update
                                // block, type -1 marks it as absent.
                                result.setType(update.optInt("type"));
                                result.setLabel(update.optString("msg"));
                                result.setContent(update.optString("url"));
                                if (update.optInt("dtype", 0) == 1) {
                                    result.setEnabled(true);
                                } else {
                                    result.setEnabled(false);
                                }
                                result.setLabel2(update.optString("md5"));
                            } else {
                                result.setType(-1);
                            }
                            // Set before the agreement URLs are handled, so an exception in that
                            // step leaves the flag set while still recording init status 2.
                            GameDataManager.getInstance().setInitialized(true);
                            JSONObject agreements = json.optJSONObject("newAgreements");
                            // Either way onSuccess receives the same result; the only difference
                            // is whether the agreement URLs are extended and saved first.
                            if (agreements == null || TextUtils.isEmpty(agreements.toString())) {
                                callback.onSuccess(result);
                            } else {
                                Log.d(LOG_TAG, "i...aPITAU");
                                appendAgreementUrls(context, agreements);
                                callback.onSuccess(result);
                            }
                        } else if (code == CODE_REFRESH_AK) {
                            Log.d(LOG_TAG, "i rak");
                            // No callback for 1001: the caller hears nothing and the new key
                            // arrives through requestAccessKey.
                            requestAccessKey(context);
                        } else {
                            callback.onFailed(code, json.optString("msg"));
                        }
                    } else {
                        Log.e(LOG_TAG, "do i but error:" + response.getErrorDetail());
                        // A transport failure is tracked with its detail but does not call
                        // callback.
                        DataTracker.trackEventMsg(context, "u_init_end_fail", String.valueOf(response.getErrorDetail()));
                    }
                } catch (Exception e) {
                    GameDataManager.getInstance().setInitStatus(2);
                    // The exception goes into GameDataManager's init status and error instead of
                    // the callback.
                    GameDataManager.getInstance().setInitError(-35749, e.getMessage());
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    LoadingHelper.getInstance().dismiss();
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Uploads appInfo and only logs the outcome. Unlike the sibling methods, code 1001 here is
     * logged without starting a key refresh; 1002 still calls onTokenExpired.
     */
    public void uploadAppInfo(final Context context, final Object appInfo) {
        Log.d(LOG_TAG, "uai");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    ApiResponse response = apiClient.uploadInfo(context, appInfo);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.getJson();
                        int code = json.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "uai success");
                        } else if (code == CODE_REFRESH_AK) {
                            Log.d(LOG_TAG, "uai aki");
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "uai ate");
                            GameDataManager.getInstance().onTokenExpired();
                        } else {
                            String msg = json.optString("msg");
                            Log.d(LOG_TAG, "uai failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(LOG_TAG, "do uai but error:" + response.getErrorDetail());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Sends one event string and only logs the outcome, apart from the shared 1001 and 1002
     * handling; there is no caller callback.
     */
    public void reportEvent(final Context context, final String eventData) {
        Log.d(LOG_TAG, "re");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    ApiResponse response = apiClient.reportEvent(context, eventData);
                    if (response != null && response.isSuccess()) {
                        int code = response.getJson().optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "re success");
                        } else if (code == CODE_REFRESH_AK) {
                            Log.d(LOG_TAG, "re rak");
                            requestAccessKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "re ate");
                            GameDataManager.getInstance().onTokenExpired();
                        } else {
                            Log.d(LOG_TAG, "re failed code:" + code);
                        }
                    } else {
                        Log.e(LOG_TAG, "do re but error:" + response.getErrorDetail());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Sends the activation data and calls callback.onSuccess(userInfo) only for code 0 and a
     * non-null callback. Codes 1001 and 1002 and other failures never reach callback; other
     * failures toast a non-empty msg on the top activity. A missing JSON body does nothing.
     */
    public void activateAccount(final Context context, final String activationData, final ILoginListener callback, final UserInfo userInfo) {
        Log.d(LOG_TAG, "ac:" + activationData);
        Runnable task = new Runnable() {
            public void run() {
                try {
                    ApiResponse response = apiClient.activateAccount(context, activationData);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.getJson();
                        if (json != null) {
                            int code = json.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "ac success:" + json.toString());
                                if (callback != null) {
                                    callback.onSuccess(userInfo);
                                }
                            } else if (code == CODE_REFRESH_AK) {
                                Log.d(LOG_TAG, "ac aki");
                                requestAccessKey(context);
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "ac ate");
                                GameDataManager.getInstance().onTokenExpired();
                            } else {
                                final String msg = json.optString("msg");
                                Log.d(LOG_TAG, "ac failed code:" + code + ",msg:" + msg);
                                if (!TextUtils.isEmpty(msg)) {
                                    AppUtil.postToMain(new Runnable() {
                                        public void run() {
                                            Toast.makeText(GameDataManager.getInstance().getTopActivity(), msg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "do ac but error:" + response.getErrorDetail());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Fetches toolbar settings for url. With a non-null callback, each path calls exactly one
     * method on it: onSuccess with ToolbarConfig.fromJson for code 0, onFailed with the server
     * code and msg for any other code (1001 and 1002 included, with no refresh or expiry step), or
     * onFailed(-100, ...) with "none obj", "none res" or "except:" plus the exception message.
     */
    public void queryWebToolbar(final Context context, final String url, final ResultCallback callback) {
        Log.d(LOG_TAG, "wb:" + url);
        Runnable task = new Runnable() {
            public void run() {
                try {
                    ApiResponse response = apiClient.queryWebToolbar(context, url);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.getJson();
                        if (json != null) {
                            int code = json.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "wb success:" + json.toString());
                                if (callback != null) {
                                    callback.onSuccess(ToolbarConfig.fromJson(json));
                                    return;
                                }
                                return;
                            }
                            String msg = json.optString("msg");
                            Log.d(LOG_TAG, "wb failed code:" + code + ",msg:" + msg);
                            if (callback != null) {
                                callback.onFailed(code, msg);
                                return;
                            }
                            return;
                        } else if (callback != null) {
                            callback.onFailed(-100, "none obj");
                            return;
                        } else {
                            return;
                        }
                    }
                    Log.e(LOG_TAG, "do wb but none res");
                    if (callback != null) {
                        callback.onFailed(-100, "none res");
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    if (callback != null) {
                        callback.onFailed(-100, "except:" + e.getMessage());
                    }
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Same flow as reportEvent, with an event type sent next to the data.
     */
    public void reportCustomEvent(final Context context, final String eventType, final String eventData) {
        Log.d(LOG_TAG, "rc");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    ApiResponse response = apiClient.reportCustomEvent(context, eventType, eventData);
                    if (response != null && response.isSuccess()) {
                        int code = response.getJson().optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "rc success");
                        } else if (code == CODE_REFRESH_AK) {
                            Log.d(LOG_TAG, "rc rak");
                            requestAccessKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "rc ate");
                            GameDataManager.getInstance().onTokenExpired();
                        } else {
                            Log.d(LOG_TAG, "rc failed code:" + code);
                        }
                    } else {
                        Log.e(LOG_TAG, "do rc but error:" + response.getErrorDetail());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Submits idNo and name for an identity check. Code 0 toasts a non-empty msg and calls
     * onSuccess(0, msg); 1001 and 1002 send nothing to callback; other codes call onFailed with
     * the code and msg. callback is used without a null test, so a null one throws into the catch,
     * which only logs; a missing JSON body or transport failure also sends nothing.
     */
    public void queryIdentifyStatus(final Context context, final String idNo, final String name, final ICommonListener callback) {
        Log.d(LOG_TAG, "idfs");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    ApiResponse response = apiClient.queryIdentify(context, idNo, name);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.getJson();
                        if (json != null) {
                            int code = json.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                final String msg = json.optString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    AppUtil.postToMain(new Runnable() {
                                        public void run() {
                                            Toast.makeText(GameDataManager.getInstance().getTopActivity(), msg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                callback.onSuccess(code, msg);
                            } else if (code == CODE_REFRESH_AK) {
                                Log.d(LOG_TAG, "idfs aki");
                                requestAccessKey(context);
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "idfs ate");
                                GameDataManager.getInstance().onTokenExpired();
                            } else {
                                String msg = json.optString("msg");
                                Log.d(LOG_TAG, "idfs failed code:" + code + ",msg:" + msg);
                                callback.onFailed(code, msg);
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "do idfs but error:" + response.getErrorDetail());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Asks the server for the result of order soid. listener.onSuccess gets the reply's "key" on
     * code 0; onFailed gets status 2 when the server code is 2, and status 1 for transport
     * failure, other codes and exceptions. Codes 1001 and 1002 and an empty soid give no listener
     * call.
     */
    public void checkPayResult(final Context context, final String soid, final String cpOrderId, final ISinglePayListener listener) {
        Log.d(LOG_TAG, "cpr");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    if (listener == null) {
                        Log.e(LOG_TAG, "cpr listener is null");
                        return;
                    }
                    if (!TextUtils.isEmpty(soid)) {
                        ApiResponse response = apiClient.checkPay(context, soid);
                        if (response == null || !response.isSuccess()) {
                            Log.e(LOG_TAG, "do cpr but error:" + response.getErrorDetail());
                            listener.onFailed(soid, cpOrderId, 1);
                        } else {
                            JSONObject json = response.getJson();
                            int code = json.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                String key = json.optString("key");
                                Log.d(LOG_TAG, "cpr success");
                                listener.onSuccess(soid, cpOrderId, key);
                            } else if (code == CODE_REFRESH_AK) {
                                Log.d(LOG_TAG, "cpr rak");
                                requestAccessKey(context);
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "cpr ate");
                                GameDataManager.getInstance().onTokenExpired();
                            } else if (code == 2) {
                                Log.d(LOG_TAG, "cpr rak");
                                listener.onFailed(soid, cpOrderId, 2);
                            } else {
                                String msg = json.optString("msg");
                                listener.onFailed(soid, cpOrderId, 1);
                                Log.d(LOG_TAG, "cpr failed code:" + code + ",msg:" + msg);
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "cpr soid is empty");
                        return;
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    listener.onFailed(soid, cpOrderId, 1);
                } finally {
                    LoadingHelper.getInstance().dismiss();
                }
            }
        };
        LoadingHelper.getInstance().show(context);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Reports a completed payment for soid with its receipt; on code 0 the soid is saved through
     * SoidStore. Nothing is reported back to the caller, and an empty soid sends no request.
     */
    public void notifyPaySuccess(final Context context, final String soid, final String userId, final String receipt) {
        Log.d(LOG_TAG, "nps");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    if (!TextUtils.isEmpty(soid)) {
                        ApiResponse response = apiClient.notifyPay(context, soid, receipt);
                        if (response == null || !response.isSuccess()) {
                            Log.e(LOG_TAG, "do nps but error:" + response.getErrorDetail());
                            return;
                        }
                        JSONObject json = response.getJson();
                        int code = json.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "nps success");
                            SoidStore.getInstance().saveSoid(soid);
                        } else if (code == CODE_REFRESH_AK) {
                            Log.d(LOG_TAG, "nps rak");
                            requestAccessKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "nps ate");
                            GameDataManager.getInstance().onTokenExpired();
                        } else {
                            String msg = json.optString("msg");
                            Log.d(LOG_TAG, "nps failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(LOG_TAG, "nps soid is empty");
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    LoadingHelper.getInstance().dismiss();
                }
            }
        };
        LoadingHelper.getInstance().show(context);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Delegates to ApiClient on the calling thread.
     */
    public List<String> getPermissionList() {
        return this.apiClient.getPermissions();
    }

    /**
     * Runs on the calling thread, not through TaskExecutor, and returns a small JSON:
     * {"result":true} for code 0, {"result":false,"msg":...} for other codes, and an empty object
     * for 1001 and 1002 after starting a refresh or token expiry. It returns null on transport
     * failure, a missing JSON body or an exception.
     */
    public JSONObject queryAgreementStatus(Context context, String productId, String userId, String agreementType) {
        Log.d(LOG_TAG, "yp");
        try {
            ApiResponse response = this.apiClient.queryAgreement(context, productId, userId, agreementType);
            if (response == null || !response.isSuccess()) {
                Log.e(LOG_TAG, "do yp but error:" + response.getErrorDetail());
                return null;
            }
            JSONObject json = response.getJson();
            if (json == null) {
                return null;
            }
            int code = json.optInt("code", -9999);
            JSONObject result = new JSONObject();
            if (code == CODE_SUCCESS) {
                result.put("result", true);
            } else if (code == CODE_REFRESH_AK) {
                Log.d(LOG_TAG, "yp aki");
                // getInstance() returns this same singleton, so this is the same as calling
                // requestAccessKey directly.
                getInstance().requestAccessKey(context);
            } else if (code == CODE_TOKEN_EXPIRED) {
                Log.d(LOG_TAG, "yp ate");
                GameDataManager.getInstance().onTokenExpired();
            } else {
                result.put("result", false);
                result.put("msg", json.optString("msg"));
            }
            return result;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }

    /**
     * Tracks the splash end locally and then reports it to the server; the outcome is only logged.
     */
    public void reportSplashEnd(final Context context) {
        Log.d(LOG_TAG, "rsee");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    DataTracker.trackEvent(context, "u_splash_end");
                    ApiResponse response = apiClient.reportSplashEnd(context);
                    if (response == null || !response.isSuccess()) {
                        Log.d(LOG_TAG, "rsee...err:" + response.getErrorDetail());
                    } else {
                        Log.d(LOG_TAG, "rsee...s");
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Submits the same order again, as called from handlePayIdentify after checkIdStatus succeeds.
     * It matches pay's success handling but accepts only code 0 (1003 falls to the generic
     * failure), stores idStat without branching on it, and does not write lastResponse. With no
     * signed-in user, reading userInfo throws and the catch fails the listener with "code:-100".
     */
    public void retryPay(final Context context, final OrderInfo orderInfo, final RoleInfo roleInfo, final String extra, final IPayListener listener) {
        Log.d(LOG_TAG, "rp gId:" + orderInfo.getGoodsId());
        Runnable task = new Runnable() {
            public void run() {
                try {
                    UserInfo userInfo = GameDataManager.getInstance().getUserInfo();
                    ApiResponse response = apiClient.payOrder(context, userInfo.getUid(), userInfo.getUsername(),
                            userInfo.getChannelToken(), orderInfo, roleInfo, extra);
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.getJson();
                        int code = json.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            // idStat is stored for later readers but does not stop the success
                            // path here, even when it is non-zero.
                            int idStat = json.optInt("idStat", 0);
                            GameDataManager.getInstance().setIdStatus(idStat);
                            Log.d(LOG_TAG, "rp is:" + idStat);
                            String soid = json.optString("order");
                            orderInfo.setSdkOrderId(soid);
                            String goodsId = json.optString("goodsId");
                            if (!TextUtils.isEmpty(goodsId)) {
                                orderInfo.setGoodsId(goodsId);
                            }
                            orderInfo.setAmount(json.optDouble("amount"));
                            orderInfo.setPrice(json.optDouble("price"));
                            orderInfo.setCount(json.optInt("goodsNum"));
                            orderInfo.setGoodsName(json.optString("goodsName"));
                            orderInfo.setGoodsDesc(json.optString("goodsDesc"));
                            orderInfo.setCallbackUrl(json.optString("callbackUrl"));
                            orderInfo.setServerMessage(json.optString("serverMsg"));
                            orderInfo.setExtraParams(json.optString("customMsg"));
                            if (json.optInt("paySwitch", -1) == 1) {
                                GameDataManager.getInstance().setPaySwitch(new SwitchSetting(true, json.optString("paySwitchUrl")));
                            } else {
                                GameDataManager.getInstance().setPaySwitch(new SwitchSetting(false, json.optString("paySwitchUrl")));
                            }
                            // Unlike pay, the reply object here is local, so adding cpOrderId
                            // touches only this saved copy.
                            json.put("cpOrderId", orderInfo.getCpOrderId());
                            GameDataManager.getInstance().savePayResult(json.toString());
                            Log.d(LOG_TAG, "rp success...notify success");
                            listener.onSuccess(soid, orderInfo.getCpOrderId(), orderInfo.getExtraParams());
                        } else if (code == CODE_REFRESH_AK) {
                            Log.d(LOG_TAG, "rp rak");
                            requestAccessKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "rp ate");
                            GameDataManager.getInstance().onTokenExpired();
                        } else if (code == CODE_KICKED) {
                            Log.d(LOG_TAG, "rp nk");
                            if (!ControlFlags.kidsControlEnabled) {
                                Log.d(LOG_TAG, "rp nk...if");
                                GameDataManager.getInstance().setKicked(true);
                                String msg = json.optString("msg");
                                if (TorsaTo.getInstance().getChannelAccountOffLineListener() != null) {
                                    TorsaTo.getInstance().getChannelAccountOffLineListener().onKick(0, msg);
                                }
                                if (TorsaTo.getInstance().getKickListener() != null) {
                                    TorsaTo.getInstance().getKickListener().onKick(0, msg);
                                }
                            }
                        } else if (code == CODE_NOTICE) {
                            Log.d(LOG_TAG, "rp np");
                            final String noticeMsg = json.optString("msg");
                            if (!TextUtils.isEmpty(noticeMsg)) {
                                AppUtil.postToMain(new Runnable() {
                                    public void run() {
                                        DialogBuilder builder = new DialogBuilder(context).setTitle("温馨提示").setMessage(noticeMsg).setNegativeButton("确定", null);
                                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            public void onDismiss(DialogInterface dialog) {
                                                Log.d(LOG_TAG, "rp np...if dismiss");
                                                listener.onFailed(orderInfo.getCpOrderId(), "code:" + code + ",msg:" + noticeMsg);
                                            }
                                        });
                                        builder.show();
                                    }
                                });
                            } else {
                                Log.d(LOG_TAG, "rp np...else msg is empty");
                                listener.onFailed(orderInfo.getCpOrderId(), "code:" + code + ",msg:" + noticeMsg);
                            }
                        } else {
                            String msg = json.optString("msg");
                            listener.onFailed(orderInfo.getCpOrderId(), "code:" + code + ",msg:" + msg);
                            Log.d(LOG_TAG, "rp failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(LOG_TAG, "do rp but error:" + response.getErrorDetail());
                        listener.onFailed(orderInfo.getCpOrderId(), "code:" + response.getErrorDetail());
                    }
                } catch (Exception e) {
                    Log.d(LOG_TAG, "rp ex");
                    ErrorUtils.printExceptionInfo(e);
                    listener.onFailed(orderInfo.getCpOrderId(), "code:-100,msg:" + e.getMessage());
                } finally {
                    LoadingHelper.getInstance().dismiss();
                }
            }
        };
        LoadingHelper.getInstance().show(context);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Sends feedback data and only logs the outcome, apart from the shared 1001 and 1002 handling.
     */
    public void reportFeedbackStatus(final Context context, final String feedbackData) {
        Log.d(LOG_TAG, "rnfs");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    ApiResponse response = apiClient.submitFeedback(context, feedbackData);
                    if (response != null && response.isSuccess()) {
                        int code = response.getJson().optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "rnfs success");
                        } else if (code == CODE_REFRESH_AK) {
                            Log.d(LOG_TAG, "rnfs rak");
                            requestAccessKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "rnfs ate");
                            GameDataManager.getInstance().onTokenExpired();
                        } else {
                            Log.d(LOG_TAG, "rnfs failed code:" + code);
                        }
                    } else {
                        Log.e(LOG_TAG, "do rnfs but error:" + response.getErrorDetail());
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "rnfs...exception");
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Sends a local error report and only logs the outcome, apart from the shared 1001 and 1002
     * handling.
     */
    public void reportLocalError(final Context context, final String errorData) {
        Log.d(LOG_TAG, "rlem");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    ApiResponse response = apiClient.reportLocalError(context, errorData);
                    if (response != null && response.isSuccess()) {
                        int code = response.getJson().optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "rlem success");
                        } else if (code == CODE_REFRESH_AK) {
                            Log.d(LOG_TAG, "rlem rak");
                            requestAccessKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "rlem ate");
                            GameDataManager.getInstance().onTokenExpired();
                        } else {
                            Log.d(LOG_TAG, "rlem failed code:" + code);
                        }
                    } else {
                        Log.e(LOG_TAG, "do rlem but error:" + response.getErrorDetail());
                    }
                } catch (Exception e) {
                    Log.d(LOG_TAG, "rlem...exception");
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Runs on the calling thread and returns the whole reply JSON only for code 0; every other
     * case, including 1001 and 1002 after their side effects, returns null.
     */
    public JSONObject queryChildBinding(Context context, String userId) {
        Log.d(LOG_TAG, "cyb");
        try {
            ApiResponse response = this.apiClient.queryChildBinding(context, userId);
            if (response == null || !response.isSuccess()) {
                Log.e(LOG_TAG, "do cyb but error:" + response.getErrorDetail());
                return null;
            }
            JSONObject json = response.getJson();
            if (json == null) {
                return null;
            }
            int code = json.optInt("code", -9999);
            if (code == CODE_SUCCESS) {
                return json;
            }
            if (code == CODE_REFRESH_AK) {
                Log.d(LOG_TAG, "cyb aki");
                getInstance().requestAccessKey(context);
            } else if (code == CODE_TOKEN_EXPIRED) {
                Log.d(LOG_TAG, "cyb ate");
                GameDataManager.getInstance().onTokenExpired();
            } else {
                String msg = json.optString("msg");
                Log.d(LOG_TAG, "cyb failed code:" + code + ",msg:" + msg);
                return null;
            }
            return null;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }

    /**
     * Runs on the calling thread and returns the reply JSON for every code, after starting a
     * refresh on 1001 or token expiry on 1002, so the caller must read "code" itself. It returns
     * null only on transport failure, a missing JSON body or an exception.
     */
    public JSONObject checkIdCard(Context context, String idCard) {
        Log.d(LOG_TAG, "cidc");
        try {
            ApiResponse response = this.apiClient.checkIdCard(context, idCard);
            if (response == null || !response.isSuccess()) {
                Log.e(LOG_TAG, "do cidc but error:" + response.getErrorDetail());
                return null;
            }
            JSONObject json = response.getJson();
            if (json == null) {
                return null;
            }
            int code = json.optInt("code", -9999);
            if (code == CODE_REFRESH_AK) {
                Log.d(LOG_TAG, "cidc aki");
                getInstance().requestAccessKey(context);
            } else if (code == CODE_TOKEN_EXPIRED) {
                Log.d(LOG_TAG, "cidc ate");
                GameDataManager.getInstance().onTokenExpired();
            }
            return json;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }

    /**
     * Sends kidsData to the server and, from the reply, sets ControlFlags.kidsControlEnabled, the
     * flag that pay, retryPay and reportRoleOnline read to skip their kick handling. There is no
     * caller callback.
     */
    public void checkKidsControl(final Context context, final String kidsData) {
        Log.d(LOG_TAG, "kc value:" + kidsData);
        Runnable task = new Runnable() {
            public void run() {
                boolean kidsControl = false;
                try {
                    ApiResponse response = apiClient.checkKids(context, kidsData);
                    if (response == null || !response.isSuccess()) {
                        Log.e(LOG_TAG, "do kc but error:" + response.getErrorDetail());
                        kidsControl = false;
                    } else {
                        JSONObject json = response.getJson();
                        if (json == null) {
                            return;
                        }
                        int code = json.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            // kidsData is trimmed before the compare, so " 1" also turns control
                            // on and any other value turns it off. A null kidsData throws here;
                            // the exception is caught below and kidsControlEnabled keeps its previous value.
                            kidsControl = kidsData.trim().equals("1");
                        } else if (code == CODE_REFRESH_AK) {
                            Log.d(LOG_TAG, "kc aki");
                            // 1001 and 1002 leave kidsControl false, so the flag written below
                            // turns off until a later call succeeds.
                            requestAccessKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "kc ate");
                            GameDataManager.getInstance().onTokenExpired();
                        } else {
                            String msg = json.optString("msg");
                            Log.d(LOG_TAG, "kc failed code:" + code + ",msg:" + msg);
                        }
                    }
                    // This is the only write to kidsControlEnabled. A null JSON body returns
                    // first and keeps the previous value. A code of 0 writes whether kidsData is
                    // "1"; a transport failure or any non-zero code writes false.
                    ControlFlags.kidsControlEnabled = kidsControl;
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }
}
