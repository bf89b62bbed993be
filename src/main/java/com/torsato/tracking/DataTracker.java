/*
 * Turns login, payment, role, browser, network and error happenings of the SDK into named events
 * with JSON properties. It hands these events to an analytics tracker object that is reached only
 * through reflection. init must run first: it saves the application context, picks the upload URL,
 * creates the tracker and registers two proxies. Through those proxies the tracker pulls
 * properties that superProperties and gameProperties build afresh on each request. While
 * trackerInstance is null every sending method returns without effect, and the static flags
 * orderPending and loginPending tie a request to its later result.
 */
package com.torsato.tracking;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.config.ChannelConfig;
import com.torsato.config.DeviceHelper;
import com.torsato.config.GameDataManager;
import com.torsato.config.SdkInfoProvider;
import com.torsato.api.ApiResponse;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class DataTracker {

    private static final String logTag = "torsato.dau";
    /**
     * The tracker returned by initDataApi. It stays null before init and after a failed init, and
     * track, trackEventOnly, agreeProtocol and both register methods check it before any
     * reflective call.
     */
    private static Object trackerInstance;
    /**
     * Saved by init. The API, network and app-error reports use it because they get no Context of
     * their own, and superProperties needs it for the project, device and game-version values.
     */
    private static Context appContext;
    /**
     * Set by init to the channel config's URL, or to the built-in default when that is empty, and
     * then passed to initDataApi.
     */
    public static String trackUrl;
    /**
     * Passed as the third argument of initialDataApi and as the first argument of both property
     * registrations.
     */
    public static final String sdkPrefix = "usdk";
    // Set when an order was requested; the next pay result is then also reported as "u_p_getpaymsg"
    private static boolean orderPending = false;
    // Set when login was called; the next login result is then also reported as "u_l_getchamsg"
    private static boolean loginPending = false;
    /**
     * Written only by trackPayStrike and read only by orderToJson when it is given a null order.
     */
    private static OrderInfo lastOrder;

    /**
     * A null order falls back to lastOrder. When that is null too the result is an empty object,
     * so a pay event then carries only the keys its caller adds afterwards, such as sdkchannel or
     * result.
     */
    private static JSONObject orderToJson(OrderInfo order) throws JSONException {
        JSONObject pay = new JSONObject();
        if (order == null) {
            order = lastOrder;
        }
        if (order != null) {
            pay.put("goods_id", order.getGoodsId());
            pay.put("goods_name", order.getGoodsName());
            pay.put("goods_info", order.getGoodsDesc());
            pay.put("cp_order", order.getCpOrderId());
            pay.put("usdk_order", order.getSdkOrderId());
            pay.put("amount", order.getAmount());
            pay.put("count", order.getCount());
            pay.put("price", order.getPrice());
        }
        return pay;
    }

    /**
     * A null argument falls back to the current user from TorsaTo.getInstance(), and with no user
     * at all the result is empty. is_new is sent as the string "1" or "0", not as a boolean.
     */
    private static JSONObject userToJson(UserInfo info) throws JSONException {
        JSONObject user = new JSONObject();
        if (info == null) {
            info = TorsaTo.getInstance().getUserInfo();
        }
        if (info != null) {
            user.put("is_new", info.getIsFirstLogin() ? "1" : "0");
            user.put("user_name", info.getUsername());
        }
        return user;
    }

    public static void trackPayStrike(final Context context, OrderInfo order) {
        try {
            // Storing before serializing means a null order clears lastOrder, and orderToJson then
            // falls back to that same null and yields an empty object.
            lastOrder = order;
            JSONObject pay = orderToJson(order);
            track(context, EventNames.PAY_STRIKE, pay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackCloseAccount(final Context context) {
        trackEventOnly(context, "u_user_close_account");
    }

    /**
     * Sends an event with no properties through the tracker's one-argument track, checking the
     * context only for null without passing it on. A null event name makes the runtime-class
     * lookup in ReflectUtil fail; the error is printed there and nothing is sent.
     */
    public static void trackEventOnly(final Context context, String event) {
        Log.d(logTag, "tk");
        if (trackerInstance == null) {
            return;
        }
        if (context == null) {
            Log.d(logTag, "tk...null context");
            return;
        }
        try {
            // ReflectUtil uses getDeclaredMethod with String.class here, so track(String) must be
            // declared on the tracker's own runtime class; one inherited from a superclass is not
            // found.
            ReflectUtil.invokeDeclaredMethod(trackerInstance, "track", new Object[] { event });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs init, since it returns while appContext is null. The status is the response code, or
     * -1 without a response, stored as a number, and the event name is whatever the caller passes
     * as type.
     */
    public static void trackApiStatus(String url, ApiResponse resp, String type) {
        try {
            if (appContext == null) {
                return;
            }
            int respCode = -1;
            if (resp != null) {
                respCode = resp.getCode();
            }
            JSONObject api = new JSONObject();
            api.put("domain", url);
            api.put("status", respCode);
            track(appContext, type, api);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackLogout(final Context context) {
        trackEventOnly(context, "u_user_login_out");
    }

    public static void trackGetOrder(final Context context, OrderInfo order, String result, String msg) {
        try {
            // The flag is set before the JSON is built or sent, so the next trackPayBackMsg also
            // emits u_p_getpaymsg even when this event was dropped.
            orderPending = true;
            JSONObject pay = orderToJson(order);
            pay.put("sdkchannel", TorsaTo.getInstance().getChannelName());
            pay.put("result", result);
            pay.put("reason", msg);
            track(context, EventNames.PAY_GET_ORDER, pay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends through appContext, so nothing goes out before init. Numbers are stringified: spanms
     * 250 and status 200 give delay "250" and status "200", with type stored as msg.
     */
    public static void trackNetStatus(String url, long spanms, int status, String type) {
        try {
            JSONObject net = new JSONObject();
            net.put("domain", url);
            net.put("delay", String.valueOf(spanms));
            net.put("status", String.valueOf(status));
            net.put("msg", type);
            track(appContext, "u_net_status", net);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackBrowserEnter(final Context context, String webId) {
        try {
            JSONObject browser = new JSONObject();
            browser.put("web_id", webId);
            track(context, "click_enter_browser", browser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current user's properties plus the caller's success flag and reason, all as
     * strings.
     */
    public static void trackMinorLogin(final Context context, String success, String msg) {
        try {
            JSONObject user = userToJson(null);
            user.put("is_success", success);
            user.put("reason", msg);
            track(context, "u_minor_login_result", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackAppError(String msg) {
        try {
            JSONObject err = new JSONObject();
            err.put("msg", msg);
            track(appContext, "u_app_error", err);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackSubmitAuth(final Context context) {
        try {
            JSONObject user = userToJson(null);
            track(context, "u_submit_authentication", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackLoginCallback(final Context context, UserInfo user, String type, String success, String msg) {
        // Clearing the flag here means a later trackLoginBackLog does not emit a second
        // u_l_getchamsg for the same login.
        loginPending = false;
        try {
            JSONObject lg = userToJson(user);
            // login_type carries the channel name; the caller's type argument goes under the
            // separate type key.
            lg.put("login_type", TorsaTo.getInstance().getChannelName());
            lg.put("type", type);
            lg.put("is_success", success);
            lg.put("reason", msg);
            track(context, "u_l_getchamsg", lg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackDealResult(final Context context, String type) {
        try {
            JSONObject deal = new JSONObject();
            deal.put("type", type);
            track(context, "u_deal_result", deal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackSwitchAccount(final Context context) {
        trackEventOnly(context, "u_switch_account");
    }

    public static void trackRoleLogin(final Context context, RoleInfo role) {
        try {
            JSONObject roleInfo = new JSONObject();
            // A null role still yields the same five keys, as empty strings, so the event's key
            // set never changes. trackLevelUp and trackCreateRole follow the same rule.
            if (role != null) {
                roleInfo.put("role_id", role.getRoleId());
                roleInfo.put("role_name", role.getRoleName());
                roleInfo.put("role_level", role.getRoleLevel());
                roleInfo.put("server_id", role.getServerId());
                roleInfo.put("server_name", role.getServerName());
            } else {
                roleInfo.put("role_id", "");
                roleInfo.put("role_name", "");
                roleInfo.put("role_level", "");
                roleInfo.put("server_id", "");
                roleInfo.put("server_name", "");
            }
            track(context, "u_role_login_success", roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike trackPayStrike, this leaves lastOrder unchanged, so a null order here uses whatever
     * the last strike stored.
     */
    public static void trackPayCallSdk(final Context context, OrderInfo order) {
        try {
            JSONObject pay = orderToJson(order);
            pay.put("sdkchannel", TorsaTo.getInstance().getChannelName());
            track(context, EventNames.PAY_CALL_SDK, pay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a response, status is "-1" and msg is "net error" whatever e holds. With one, status
     * is the code as a string and msg is e's message. The status is a string here but a number in
     * trackApiStatus.
     */
    public static void trackApiError(String url, ApiResponse resp, Exception e) {
        try {
            if (appContext == null) {
                return;
            }
            int respCode = -1;
            String msg = "net error";
            if (resp != null) {
                respCode = resp.getCode();
                msg = e.getMessage();
            }
            JSONObject api = new JSONObject();
            api.put("domain", url);
            api.put("status", String.valueOf(respCode));
            api.put("msg", msg);
            track(appContext, "u_api_error", api);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    public static void trackLevelUp(final Context context, RoleInfo role) {
        try {
            JSONObject roleInfo = new JSONObject();
            if (role != null) {
                roleInfo.put("role_id", role.getRoleId());
                roleInfo.put("role_name", role.getRoleName());
                roleInfo.put("role_level", role.getRoleLevel());
                roleInfo.put("server_id", role.getServerId());
                roleInfo.put("server_name", role.getServerName());
            } else {
                roleInfo.put("role_id", "");
                roleInfo.put("role_name", "");
                roleInfo.put("role_level", "");
                roleInfo.put("server_id", "");
                roleInfo.put("server_name", "");
            }
            track(context, "u_role_level_up_success", roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackLoginStrike(final Context context) {
        trackEventOnly(context, "u_l_strike");
    }

    /**
     * Does not touch orderPending. trackPayBackMsg calls it for the first result after
     * trackGetOrder and has already cleared the flag by then.
     */
    public static void trackPayMsg(final Context context, OrderInfo order, String result, String msg) {
        try {
            JSONObject pay = orderToJson(order);
            pay.put("sdkchannel", TorsaTo.getInstance().getChannelName());
            pay.put("result", result);
            pay.put("reason", msg);
            track(context, EventNames.PAY_GET_MSG, pay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackWebClick(final Context context, String webId, String url, String action) {
        try {
            JSONObject browser = new JSONObject();
            browser.put("web_id", webId);
            browser.put("enter_url", url);
            browser.put("button_type", action);
            track(context, "button_click", browser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackLoginBack(final Context context, UserInfo user) {
        try {
            JSONObject lg = userToJson(user);
            lg.put("login_type", TorsaTo.getInstance().getChannelName());
            // This event always reports type "2", the same value trackLoginBackLog passes when it
            // emits the pending u_l_getchamsg.
            lg.put("type", "2");
            track(context, "u_l_backchamsg_to_us", lg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event with properties ends here. ReflectUtil looks up track by the runtime classes of
     * the arguments, String and JSONObject, so prop must not be null and the method must be
     * declared with exactly those types on the tracker's own class. Any failure is printed and the
     * event is dropped.
     */
    public static void track(final Context context, String event, JSONObject prop) {
        Log.d(logTag, "tk");
        if (trackerInstance == null) {
            return;
        }
        if (context == null) {
            Log.d(logTag, "tk...null context");
            return;
        }
        try {
            ReflectUtil.invokeDeclaredMethod(trackerInstance, "track", new Object[] { event, prop });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs keys[i] with values[i]. A failure on any pair, such as values being shorter, ends the
     * loop, yet the event is still sent with the pairs put so far. For example, keys {"a","b","c"}
     * with values {"1","2"} send {"a":"1","b":"2"}, and null keys send an empty object.
     */
    public static void trackWithArrays(final Context context, String event, String[] keys, String[] values) {
        JSONObject prop = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                prop.put(keys[i], values[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        track(context, event, prop);
    }

    public static void trackEvent(final Context context, String event) {
        trackEventOnly(context, event);
    }

    public static void trackLoginBackLog(final Context context, String type, String isSuccess, String msg) {
        // This runs when trackLoginCall ran and no trackLoginCallback has cleared the flag since.
        // The result is then first reported as u_l_getchamsg for the current user with type "2",
        // and only after that as u_l_backlogmsg_to_cp with the caller's type.
        if (loginPending) {
            loginPending = false;
            trackLoginCallback(context, null, "2", isSuccess, msg);
        }
        try {
            JSONObject login = userToJson(null);
            login.put("login_type", TorsaTo.getInstance().getChannelName());
            login.put("type", type);
            login.put("is_success", isSuccess);
            login.put("reason", msg);
            track(context, "u_l_backlogmsg_to_cp", login);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackClickLimit(final Context context, String type) {
        try {
            JSONObject limit = new JSONObject();
            limit.put("type", type);
            track(context, "u_click_limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackRawEvent(final Context context, String event) {
        trackEventOnly(context, event);
    }

    public static void trackCheckMsg(final Context context, UserInfo user, String type, String isSuccess, String msg) {
        try {
            JSONObject chk = userToJson(user);
            chk.put("login_type", TorsaTo.getInstance().getChannelName());
            chk.put("type", type);
            chk.put("is_success", isSuccess);
            chk.put("reason", msg);
            track(context, "u_l_getcheckmsg", chk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackLimitResult(final Context context, String type) {
        try {
            JSONObject limit = new JSONObject();
            limit.put("type", type);
            track(context, "u_limit_result", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void agreeProtocol(final Context context) {
        try {
            if (trackerInstance == null) {
                return;
            }
            // With null args, ReflectUtil looks up onAgreeProtocol with no parameters and calls it
            // without arguments.
            ReflectUtil.invokeDeclaredMethod(trackerInstance, "onAgreeProtocol", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackLoginCall(final Context context) {
        // The flag is set even when the event itself is dropped before init, so the pairing with
        // the next login result does not depend on tracking being ready.
        loginPending = true;
        trackEventOnly(context, "u_l_call");
    }

    public static void trackCreateRole(final Context context, RoleInfo role) {
        try {
            JSONObject roleInfo = new JSONObject();
            if (role != null) {
                roleInfo.put("role_id", role.getRoleId());
                roleInfo.put("role_name", role.getRoleName());
                roleInfo.put("role_level", role.getRoleLevel());
                roleInfo.put("server_id", role.getServerId());
                roleInfo.put("server_name", role.getServerName());
            } else {
                roleInfo.put("role_id", "");
                roleInfo.put("role_name", "");
                roleInfo.put("role_level", "");
                roleInfo.put("server_id", "");
                roleInfo.put("server_name", "");
            }
            track(context, "u_create_role_success", roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackPayBackMsg(final Context context, OrderInfo order, String result, String msg) {
        // Worked case: trackGetOrder is called, then trackPayBackMsg twice. The first call sends
        // u_p_getpaymsg and then u_p_backpaymsg_tocp with the same order, result and msg; the
        // second sends only u_p_backpaymsg_tocp.
        if (orderPending) {
            orderPending = false;
            trackPayMsg(context, order, result, msg);
        }
        try {
            JSONObject pay = orderToJson(order);
            pay.put("sdkchannel", TorsaTo.getInstance().getChannelName());
            pay.put("result", result);
            pay.put("reason", msg);
            track(context, EventNames.PAY_BACK_MSG, pay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackBrowserResult(final Context context, String webId, String success, String msg) {
        try {
            JSONObject browser = new JSONObject();
            browser.put("web_id", webId);
            browser.put("is_success", success);
            browser.put("reason", msg);
            track(context, "enter_browser_success", browser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackPayCall(final Context context, OrderInfo order) {
        try {
            JSONObject pay = orderToJson(order);
            track(context, EventNames.PAY_CALL, pay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.isEmpty counts null and "" alike, so either one sends the bare event; any other
     * msg is sent as {"msg": msg}.
     */
    public static void trackEventMsg(final Context context, String event, String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                trackEventOnly(context, event);
            } else {
                JSONObject prop = new JSONObject();
                prop.put("msg", msg);
                track(context, event, prop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built afresh each time the tracker asks, so user and role values follow login and role
     * changes without registering again. A missing user or role puts empty strings under its keys,
     * keeping all eleven keys, and an exception part way returns the keys put so far.
     */
    private static JSONObject gameProperties() {
        JSONObject props = new JSONObject();
        try {
            UserInfo ui = TorsaTo.getInstance().getUserInfo();
            if (ui != null) {
                props.put("user_id", ui.getUid());
            } else {
                props.put("user_id", "");
            }
            RoleInfo role = GameDataManager.getInstance().getRoleInfo();
            if (role != null) {
                props.put("role_id", role.getRoleId());
                props.put("role_name", role.getRoleName());
                props.put("role_level", role.getRoleLevel());
                props.put("server_id", role.getServerId());
                props.put("server_name", role.getServerName());
                props.put("vip_level", role.getVipLevel());
                props.put("role_balance", role.getRoleBalance());
                props.put("balance_one", role.getBalanceLevelOne());
                props.put("balance_two", role.getBalanceLevelTwo());
                props.put("party_name", role.getPartyName());
            } else {
                props.put("role_id", "");
                props.put("role_name", "");
                props.put("role_level", "");
                props.put("server_id", "");
                props.put("server_name", "");
                props.put("vip_level", "");
                props.put("role_balance", "");
                props.put("balance_one", "");
                props.put("balance_two", "");
                props.put("party_name", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return props;
    }

    public static void trackRealNameAuth(final Context context) {
        try {
            JSONObject user = userToJson(null);
            track(context, "u_pop_real_name_authentication", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built afresh on every request. Before init appContext is null and the four context-based
     * keys are left out, so only the five SDK and channel keys remain. An exception part way
     * returns what was put so far.
     */
    private static JSONObject superProperties() {
        JSONObject props = new JSONObject();
        try {
            if (appContext != null) {
                props.put("project_id", SdkInfoProvider.getInstance().getProjectId(appContext));
                props.put("$usdk_device_id", SdkInfoProvider.getInstance().getDeviceId(appContext));
                props.put("game_version", SdkInfoProvider.getInstance().getGameVersion(appContext));
                props.put("cnsdk_device_id", DeviceHelper.getInstance(appContext).getDeviceId(appContext));
            }
            props.put("usdk_product_id", SdkInfoProvider.getInstance().getProductId());
            props.put("channel_id", SdkInfoProvider.getInstance().getChannelId());
            props.put("usdk_version", SdkInfoProvider.getInstance().getSdkVersion());
            props.put("channel_version", SdkInfoProvider.getInstance().getChannelVersion());
            props.put("channel_uid", SdkInfoProvider.getInstance().getChannelUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return props;
    }

    public static void trackSimpleEvent(final Context context, String event) {
        trackEventOnly(context, event);
    }

    /**
     * Behaves exactly like trackEventMsg.
     */
    public static void trackEventMsgAlt(final Context context, String event, String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                trackEventOnly(context, event);
            } else {
                JSONObject prop = new JSONObject();
                prop.put("msg", msg);
                track(context, event, prop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The analytics library asks this proxy for the super properties on every event
    public static void registerSuperProperties(final Context context) {
        try {
            if (trackerInstance == null) {
                return;
            }
            // The interface is loaded by name because the library is reached only through
            // reflection. If the class is absent, the exception lands in the catch and no provider
            // is registered.
            Class propsIface = Class.forName("com.misaza.analytics.android.sdk.DataDynamicSuperProperties");
            Object proxy = Proxy.newProxyInstance(
                    trackerInstance.getClass().getClassLoader(),
                    new Class[] { propsIface },
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            return superProperties();
                        }
                    });
            // Explicit parameter types are needed here. The three-argument form would use the
            // proxy's generated class, which cannot match a parameter declared as the interface.
            ReflectUtil.invokeDeclaredMethod(trackerInstance, "registerDynamicSuperProperties",
                    new Object[] { sdkPrefix, proxy },
                    new Class[] { String.class, propsIface });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The analytics library asks this proxy for the current user and role properties
    public static void registerGameProperties(final Context context) {
        try {
            if (trackerInstance == null) {
                return;
            }
            Class propsIface = Class.forName("com.misaza.analytics.android.sdk.DataGameProperties");
            Object proxy = Proxy.newProxyInstance(
                    trackerInstance.getClass().getClassLoader(),
                    new Class[] { propsIface },
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            // As in registerSuperProperties, any call on the proxy returns a fresh
                            // gameProperties() object, and the explicit types below are needed for
                            // the same reason.
                            return gameProperties();
                        }
                    });
            ReflectUtil.invokeDeclaredMethod(trackerInstance, "registerGameProperties",
                    new Object[] { sdkPrefix, proxy },
                    new Class[] { String.class, propsIface });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the library's two static steps in order: initialDataApi configures it with the URL and
     * suffix, then sharedInstance returns the tracker for the application context. The throwing
     * variant lets a failure in either step reach this one catch, which logs and returns null so
     * tracking stays off.
     */
    private static Object initDataApi(final Context context, String url, String suffix) {
        try {
            ReflectUtil.invokeStaticMethodOrThrow(
                    "com.misaza.analytics.android.sdk.DataAPI",
                    "initialDataApi",
                    new Object[] { context, url, suffix },
                    Context.class, String.class, String.class);
            return ReflectUtil.invokeStaticMethodOrThrow(
                    "com.misaza.analytics.android.sdk.DataAPI",
                    "sharedInstance",
                    new Object[] { context.getApplicationContext() },
                    Context.class);
        } catch (Exception e) {
            Log.e(logTag, "init failed");
            return null;
        }
    }

    /**
     * Must run before any event is tracked, and context must not be null since
     * getApplicationContext is called on it. The tracker is created before the two registrations
     * because both return early while trackerInstance is null, and a failed creation leaves every
     * later event dropped.
     */
    public static void init(final Context context) {
        Log.d(logTag, "ini");
        appContext = context.getApplicationContext();
        // TextUtils.isEmpty covers both a null and an empty configured URL, and either one selects
        // the default.
        trackUrl = TextUtils.isEmpty(ChannelConfig.getInstance().getDataTrackUrl())
                ? "https://data-track.example/v2/md/android/data"
                : ChannelConfig.getInstance().getDataTrackUrl();
        trackerInstance = initDataApi(context, trackUrl, sdkPrefix);
        registerGameProperties(context);
        registerSuperProperties(context);
    }
}
