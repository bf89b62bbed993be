package com.torsato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.iap.IapClient;
import com.misaza.analytics.android.sdk.DataAPI;
import com.torsato.TorsaTo;
import com.torsato.api.SdkFlowManager;
import com.torsato.common.Plugin;
import com.torsato.common.PluginNode;
import com.torsato.config.GameDataManager;
import com.torsato.listener.ISinglePayListener;
import com.torsato.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HmsPayTest extends ChannelHarness {
    /**
     * Uses the same role JSON as the LINE sign-in tests.
     */
    static final String ROLE = LineSignInTest.ROLE;

    /** The AFTER_PAY plugin the app is given (META-INF/services): keeps each status and game order. */
    public static class AfterPay implements Plugin {
        /**
         * A concurrent list, because the SDK may add entries from its own threads while a test
         * reads the list.
         */
        static final List<String> seen = new CopyOnWriteArrayList<>();

        public void invoke(String node, Object... args) {
            if (PluginNode.AFTER_PAY.equals(node)) {
                // Keeps the status and the game order, e.g. "13 cp-20" for a cancelled pay in
                // single-pay mode.
                seen.add(args[1] + " " + args[2]);
            }
        }
    }

    /**
     * Built by concatenation without escaping, so ids must not contain quotes.
     */
    static String order(String goodsId, String cpOrder) {
        return "{\"goodsId\":\"" + goodsId + "\",\"cpOrder\":\"" + cpOrder + "\"}";
    }

    /**
     * Parses the param of the first matching Unity message; callers clear the messages when an
     * earlier one of the same name would match first.
     */
    static JSONObject result(String method) {
        return JSON.parseObject(awaitMessage(method));
    }

    SdkServer.Order serverOrder(String cpOrderId) {
        // Throws NoSuchElementException if the server has no order with this game order id.
        return server.orders.values().stream().filter(o -> cpOrderId.equals(o.cpOrderId)).findFirst().get();
    }

    long checks(String soid) {
        // Counts the check requests for one sdk order id; an empty list is used when none has
        // arrived yet.
        return server.received.getOrDefault("/order/check", List.of()).stream().filter(r -> soid.equals(r.optString("order"))).count();
    }

    @Test
    public void thePurchaseScreenAnswersUnpaidUnlessSwitchedToPaid() throws Exception {
        startInited();
        signIn("hms-p1", "Pia");
        unity.pay(order("g1", "cp-1"), ROLE);
        // IapClient.paid is false here (ChannelHarness resets it after each test), so the screen
        // answers unpaid and the game gets pay_onCancel.
        answer("支付");
        assertEquals("cp-1", result("pay_onCancel").getString("cpOrderId"));

        IapClient.paid = true;
        unity.pay(order("g2", "cp-2"), ROLE);
        answer("支付");
        JSONObject paid = result("pay_onSuccess");
        assertEquals("cp-2", paid.getString("cpOrderId"));
        SdkServer.Order order = server.orders.get(paid.getString("sdkOrderId"));
        // The server marks the order paid on its own thread after the SDK notifies it, so this
        // waits.
        await("order paid", () -> order.paid);
        assertEquals("g2", order.goodsId);
        // The receipt's data carries the sdk order id as developerPayload, tying the purchase to
        // the server's order.
        assertEquals(order.id, JSON.parseObject(JSON.parseObject(order.receipt).getString("data")).getString("developerPayload"));
    }

    @Test
    public void eachStepOfAPayReachesTheAnalyticsWithItsOrder() throws Exception {
        startInited();
        signIn("hms-f1", "Fay");
        for (boolean paid : new boolean[]{false, true}) {
            // Events are cleared each round so the funnel holds only this pay's steps.
            DataAPI.sharedInstance(game).events.clear();
            IapClient.paid = paid;
            unity.pay(order("g1", "cp-f" + paid), ROLE);
            answer("支付");
            await("pay result", () -> !tracked("u_p_backpaymsg_tocp").isEmpty());
            List<org.json.JSONObject> funnel = tracked("u_p_");
            // A paid receipt also gives the plug-in's own u_p_ticket_sdk.
            assertEquals(paid, funnel.removeIf(e -> "u_p_ticket_sdk".equals(e.optString("event"))));
            assertEquals(List.of("u_p_strike", "u_p_call", "u_p_getorder", "u_p_call_sdk", "u_p_getpaymsg", "u_p_backpaymsg_tocp"),
                    names(funnel));
            for (org.json.JSONObject event : funnel) {
                assertTrue(event.getJSONObject("properties").getString("goods_id").endsWith("g1"));
                assertEquals("cp-f" + paid, event.getJSONObject("properties").getString("cp_order"));
            }
            // Index 5 is u_p_backpaymsg_tocp, whose result is "1" for the paid round and "0" for
            // the cancelled one.
            assertEquals(paid ? "1" : "0", funnel.get(5).getJSONObject("properties").getString("result"));
        }
        unity.pay(order("g9", "cp-f9"), ROLE);
        // Events were last cleared for the paid round, so that round's u_p_getorder is first and
        // the refused g9 order second.
        await("order refused", () -> tracked("u_p_getorder").size() == 2);
        org.json.JSONObject refused = tracked("u_p_getorder").get(1).getJSONObject("properties");
        assertEquals("0", refused.getString("result"));
        assertEquals("code:4001,msg:商品不存在", refused.getString("reason"));
    }

    @Test
    public void payingSignedOutOrForUnknownGoodsFails() throws Exception {
        startInited();
        unity.pay(order("g1", "cp-3"), ROLE);
        assertEquals("用户未登录", result("pay_onFailed").getString("msg"));
        // Cleared so the next awaitMessage finds the goods failure, not the earlier "not signed
        // in" one.
        UnityPlayer.messages.clear();
        signIn("hms-p2", "Pat");
        unity.pay(order("g9", "cp-4"), ROLE);
        assertEquals("code:4001,msg:商品不存在", result("pay_onFailed").getString("msg"));
    }

    @Test
    public void aPurchaseLeftUnconsumedIsRestoredOnTheNextPay() throws Exception {
        startInited();
        signIn("hms-p3", "Rae");
        IapClient.paid = true;
        String key = server.hmsPublicKey;
        // Verifying with the wrong public key makes the paid purchase fail as "verify failed" and
        // stay unconsumed; the key is restored so the next pay verifies.
        server.hmsPublicKey = server.oneStorePublicKey;
        unity.pay(order("g3", "cp-5"), ROLE);
        answer("支付");
        server.hmsPublicKey = key;
        assertEquals("verify failed", result("pay_onFailed").getString("msg"));

        unity.pay(order("g3", "cp-6"), ROLE);
        answer("支付");
        assertEquals("cp-6", result("pay_onSuccess").getString("cpOrderId"));
        // The leftover purchase is redelivered during the next pay, which also succeeds and shows
        // this toast.
        assertEquals("上一笔订单已补发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void identityChecksResubmitTheOrder() throws Exception {
        startInited();
        signIn("hms-b1", "Bo");
        SdkServer.Account account = server.account(3, "hms-b1");
        // With idStat 2 the first pay only shows a notice; the second leads through the
        // identification form.
        account.idStat = 2;
        unity.pay(order("g1", "cp-7"), ROLE);
        click(awaitDialog("我知道了"), "我知道了");
        unity.pay(order("g1", "cp-8"), ROLE);
        click(awaitDialog("完成认证"), "完成认证");
        click(awaitDialog("去认证"), "去认证");
        Dialog form = awaitDialog("提交");
        // Fills the form's two fields in order: the name, then the ID number.
        type(form.getWindow().getDecorView(), "张三", "11010519491231002X");
        click(form, "提交");
        answer("取消");
        // After submitting, the order is resubmitted to the purchase screen, whose cancel ends it
        // without any pay_onFailed.
        assertEquals("cp-8", result("pay_onCancel").getString("cpOrderId"));
        assertFalse(sent("pay_onFailed"));

        UnityPlayer.messages.clear();
        account.idStat = 1;
        account.cIdStat = 1;
        account.idStatMsg = "请完成渠道实名";
        String[] heard = new String[1];
        // For a channel identity check the listener gets the status and message, and the pay goes
        // on only if it calls retryPay itself.
        TorsaTo.getInstance().setIdentifyPayListener((listener, orderInfo, roleInfo, extra, idStatus, msg) -> {
            heard[0] = idStatus + msg;
            SdkFlowManager.getInstance().retryPay(game, orderInfo, roleInfo, extra, listener);
        });
        unity.pay(order("g2", "cp-9"), ROLE);
        answer("取消");
        assertEquals("cp-9", result("pay_onCancel").getString("cpOrderId"));
        assertEquals("1请完成渠道实名", heard[0]);
    }

    @Test
    public void noticeKickExpiredKeyAndExpiredSessionAnswers() throws Exception {
        startInited();
        signIn("hms-b2", "Cy");
        SdkServer.Account account = server.account(3, "hms-b2");
        // The next pay answer is replaced by code 1005; its notice is shown, and after confirming
        // it the pay fails with that code.
        account.nextPay = new org.json.JSONObject().put("code", 1005).put("msg", "充值维护中");
        unity.pay(order("g1", "cp-10"), ROLE);
        click(awaitDialog("充值维护中"), "确定");
        assertEquals("code:1005,msg:充值维护中", result("pay_onFailed").getString("msg"));

        UnityPlayer.messages.clear();
        String[] kicked = new String[1];
        TorsaTo.getInstance().setKickListener((code, msg) -> kicked[0] = code + msg);
        // Code 1004 goes to the kick listener, which receives code 0 and the server's message.
        account.nextPay = new org.json.JSONObject().put("code", 1004).put("msg", "账号已被踢下线");
        unity.pay(order("g1", "cp-11"), ROLE);
        await("kick", () -> kicked[0] != null);
        assertEquals("0账号已被踢下线", kicked[0]);

        // Baseline count of access-key requests, 0 when none has been made.
        int keys = server.received.get("/sdk/access-key") == null ? 0 : server.received.get("/sdk/access-key").size();
        server.expireAccessKeys();
        unity.pay(order("g1", "cp-12"), ROLE);
        // After the keys expire, the pay must fetch a new key, which raises the count.
        await("new access key", () -> server.received.containsKey("/sdk/access-key") && server.received.get("/sdk/access-key").size() > keys);

        // An expired session logs the user out instead of sending any pay result.
        account.session = "expired";
        unity.pay(order("g1", "cp-13"), ROLE);
        awaitMessage("logout_onSuccess");
        assertNull(TorsaTo.getInstance().getUserInfo());
        assertFalse(sent("pay_onFailed") || sent("pay_onCancel") || sent("pay_onSuccess"));
    }

    @Test
    public void singlePayModeReportsTheOrderOnceTheServerHasIt() throws Exception {
        startInited();
        signIn("hms-s1", "Sol");
        unity.enterGame(ROLE);
        AfterPay.seen.clear();
        List<String> results = new CopyOnWriteArrayList<>();
        TorsaTo.getInstance().setSinglePayListener(new ISinglePayListener() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String receiptData) {
                results.add(cpOrderId + " " + sdkOrderId + " key:" + !receiptData.isEmpty());
            }

            public void onFailed(String sdkOrderId, String cpOrderId, int status) {
                results.add(cpOrderId + " " + sdkOrderId + " " + status);
            }
        });
        unity.pay(order("g1", "cp-20"), ROLE);
        answer("取消");
        unity.pay(order("g9", "cp-21"), ROLE);
        await("cancel and failure", () -> results.size() == 2);
        // A cancel and a refused order both give an empty sdk order id (hence two spaces) and
        // status -99999.
        assertEquals(List.of("cp-20  -99999", "cp-21  -99999"), results);

        IapClient.paid = true;
        unity.pay(order("g2", "cp-22"), ROLE);
        answer("支付");
        SdkServer.Order order = serverOrder("cp-22");
        await("notified", () -> order.paid);
        // Set back to unpaid after the notification, so the SDK's repeated checks see a pending
        // order; awaitTicking moves the clock 500 ms per poll so the checks run.
        order.paid = false;
        awaitTicking("pending checks", () -> checks(order.id) == 2);
        order.paid = true;
        awaitTicking("paid check", () -> results.size() == 3);
        assertEquals("cp-22 " + order.id + " key:true", results.get(2));
        // Two pending checks plus the one that found it paid.
        assertEquals(3, checks(order.id));
        // In single-pay mode results go only to the listener, never as Unity pay messages.
        assertFalse(sent("pay_onSuccess") || sent("pay_onCancel") || sent("pay_onFailed"));
        SharedPreferences soids = game.getSharedPreferences("torsato_soid", Context.MODE_PRIVATE);
        assertEquals("cp-22", soids.getString("order_" + order.id, null));
        assertEquals(order.id, soids.getString("soid_" + order.id, null));
        String records = game.getSharedPreferences("torsato_statistics", Context.MODE_PRIVATE).getString("records", "");
        assertEquals(2, JSON.parseArray(records).size());
        // Cancel, failure and paid give AFTER_PAY statuses 13, 12 and 11.
        assertEquals(List.of("13 cp-20", "12 cp-21", "11 cp-22"), AfterPay.seen);

        unity.pay(order("g3", "cp-23"), ROLE);
        answer("支付");
        SdkServer.Order pending = serverOrder("cp-23");
        await("notified", () -> pending.paid);
        pending.paid = false;
        // An order that stays pending is given up after 11 checks and reported with status 2.
        awaitTicking("checks given up", () -> results.size() == 4);
        assertEquals("cp-23 " + pending.id + " 2", results.get(3));
        assertEquals(11, checks(pending.id));
    }

    @Test
    public void singlePayBeforeAnyRoleIsSetStillChecksTheOrder() throws Exception {
        // Clears the role before start, so this pay runs without a role ever having been set.
        GameDataManager.getInstance().setRoleInfo(null);
        startInited();
        signIn("hms-s2", "Sam");
        List<String> results = new CopyOnWriteArrayList<>();
        TorsaTo.getInstance().setSinglePayListener(new ISinglePayListener() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String receiptData) {
                results.add(cpOrderId + " success");
            }

            public void onFailed(String sdkOrderId, String cpOrderId, int status) {
                results.add(cpOrderId + " " + status);
            }
        });
        IapClient.paid = true;
        unity.pay(order("g2", "cp-24"), ROLE);
        answer("支付");
        awaitTicking("paid check", () -> results.size() == 1);
        assertEquals("cp-24 success", results.get(0));
    }

    @Test
    public void skuDetailsComeFromTheServersGoodsTable() throws Exception {
        startInited();
        unity.getGoogleSkuDetailsList("[\"g1\",\"g2\"]");
        assertEquals("[{\"currency\":\"USD\",\"gameGoodsId\":\"g1\",\"googleGoodsId\":\"com.torsato.demo.g1\",\"price\":\"1.99\"},"
                + "{\"currency\":\"USD\",\"gameGoodsId\":\"g2\",\"googleGoodsId\":\"com.torsato.demo.g2\",\"price\":\"2.99\"}]",
                awaitMessage("getGoogleSkuDetailsList_onSuccess"));
        unity.getGoogleSkuDetailsList("[\"g9\"]");
        assertEquals("code:4002,msg:没有可用的商品", awaitMessage("getGoogleSkuDetailsList_onFailed"));
        // Cleared so the empty list's failure is found rather than the one for g9.
        UnityPlayer.messages.clear();
        unity.getGoogleSkuDetailsList("[]");
        assertEquals("code:4002,msg:没有可用的商品", awaitMessage("getGoogleSkuDetailsList_onFailed"));
    }

    @Test
    public void hmsLoginSignsInTheHuaweiIdTheScreenNames() throws Exception {
        // thirdChannelId 2 makes login use the Huawei screen, and its users are server accounts of
        // channel 2 (LINE's are channel 3).
        startInited("thirdChannelId", 2);
        unity.login();
        answer("取消");
        assertEquals("2012: 用户取消登录", awaitMessage("login_onFailed"));
        unity.login();
        answer("登录", "hw-1", "Hua");
        JSONObject user = result("login_onSuccess");
        assertEquals(server.account(2, "hw-1").uid, user.getString("uid"));
        assertEquals("Hua", user.getString("username"));
    }
}
