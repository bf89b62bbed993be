/*
 * Covers role reporting, the answers to online reports, the real-name identity check and the other
 * SdkFlowManager server calls, against the test server. Tests count requests per path with
 * received before an action and compare afterwards, so traffic from the sign-in does not affect
 * the check. Account fields such as roleOnline, nextRoleOnline, idStat, cIdStat, idStatMsg and
 * session shape what the server answers next. ControlFlags holds state the SDK sets, such as
 * touristAlertShown, roleNoticeShown and kidsControlEnabled, which the tests read and sometimes
 * set. recorder turns ICommonListener results into strings so both the order and the message of
 * each result can be asserted.
 */
package com.torsato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.misaza.analytics.android.sdk.DataAPI;
import com.torsato.TorsaTo;
import com.torsato.api.SdkFlowManager;
import com.torsato.browser.ParamsBuilder;
import com.torsato.config.AppUtil;
import com.torsato.config.ControlFlags;
import com.torsato.config.GameDataManager;
import com.torsato.listener.ICommonListener;
import com.torsato.server.SdkServer;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class RoleAndRealNameTest extends ChannelHarness {
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"阿木\",\"serverId\":\"s1\",\"serverName\":\"一区\","
            + "\"roleLevel\":\"12\",\"vipLevel\":\"3\"}";
    private static final String VALID_ID = "11010519491231002X";

    private int received(String path) {
        // A path the server never received has no entry, which counts as 0.
        return server.received.containsKey(path) ? server.received.get(path).size() : 0;
    }

    /**
     * Appends "success " or "failed " and the msg, so an empty msg still leaves "success ".
     */
    private static ICommonListener recorder(final List<String> into) {
        return new ICommonListener() {
            public void onFailed(int code, String msg) {
                into.add("failed " + msg);
            }

            public void onSuccess(int code, String msg) {
                into.add("success " + msg);
            }
        };
    }

    @Test
    public void roleCallsKeepAndReportTheRoleOnlyWhenSignedIn() throws Exception {
        startInited();
        int syncs = received("/role/sync");
        // Before sign-in the role is kept locally but not sent; idling the main looper 300 ms
        // gives any posted sync the chance to run before the count is compared.
        unity.enterGame(ROLE);
        assertEquals("r1", GameDataManager.getInstance().getRoleInfo().getRoleId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(syncs, received("/role/sync"));

        // This signIn overload takes only a key and returns the server account.
        SdkServer.Account account = signIn("role-player");
        unity.enterGame(ROLE);
        unity.createNewRole(ROLE);
        // Replacing "12" with "13" raises only roleLevel, since no other field holds that quoted
        // value.
        unity.roleLevelUp(ROLE.replace("\"12\"", "\"13\""));
        await("three syncs", () -> received("/role/sync") == syncs + 3);
        List<JSONObject> sent = server.received.get("/role/sync");
        // Enter, create and level-up send syncType 1, 2 and 3 in that order; for example type 2
        // must be at index syncs + 1.
        for (int type = 1; type <= 3; type++) {
            assertEquals(type, sent.get(syncs + type - 1).getInt("syncType"));
        }
        // The online report after the level-up carries roleLevel "13".
        await("role online", () -> account.role != null && "13".equals(account.role.optString("roleLevel")));
        // buildUserRoleParams takes names from the kept role; here r_id gives the role id "r1".
        assertEquals("{\"r_id\":\"r1\"}", ParamsBuilder.buildUserRoleParams(new String[]{"r_id"}));
        String events = DataAPI.sharedInstance(game).events.toString();
        assertTrue(events.contains("u_role_login_success") && events.contains("u_create_role_success")
                && events.contains("u_role_level_up_success"));
    }

    @Test
    public void onlineReportAnswersShowTheTipBarPromptAndKicks() throws Exception {
        SdkServer.Account account = signIn("online-player");
        // Tourist flags with a remaining time make the SDK show its tip bar once the player enters
        // the game.
        account.roleOnline = new JSONObject().put("tourists", 1).put("touristsAlert", 1).put("remainingTime", 5);
        account.idStat = 2;
        unity.enterGame(ROLE);
        await("tip bar", () -> ControlFlags.touristAlertShown);
        // The shadow window manager lists views added outside activities; the tip bar is the
        // LinearLayout among them.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = (org.robolectric.shadows.ShadowWindowManagerImpl) shadowOf(game.getWindowManager());
        await("tip bar shown", () -> windows.getViews().stream().anyMatch(v -> v instanceof android.widget.LinearLayout));
        View bar = windows.getViews().stream().filter(v -> v instanceof android.widget.LinearLayout).findFirst().get();
        // The bar's second child is the button that opens the identity prompt.
        assertEquals("去实名", ((TextView) ((ViewGroup) bar).getChildAt(1)).getText().toString());
        ((ViewGroup) bar).getChildAt(1).performClick();
        click(awaitDialog("去认证"), "取消");
        // After the prompt is cancelled, the bar is expected to be gone within 1000 ms of looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(windows.getViews().contains(bar));
        // A further enter with the same answers shows the prompt directly instead of the bar.
        unity.enterGame(ROLE);
        Dialog prompt = awaitDialog("去认证");
        click(prompt, "取消");

        final List<String> identify = new ArrayList<>();
        // With this listener set, an online report whose cIdStat is 1 goes to it; idStat 2 and
        // idStatMsg arrive as "2" followed by the msg.
        TorsaTo.getInstance().setIdentifyOnlineListener((idStatus, msg) -> identify.add(idStatus + msg));
        // An empty roleOnline answer turns the tourist bar and prompt off for the following
        // enters.
        account.roleOnline = new JSONObject();
        account.cIdStat = 1;
        account.idStatMsg = "渠道未实名";
        unity.enterGame(ROLE);
        await("identify online", () -> identify.contains("2渠道未实名"));

        // A 1005 answer shows msg in a notice dialog, and confirming it sets roleNoticeShown.
        account.nextRoleOnline = new JSONObject().put("code", 1005).put("msg", "系统公告");
        unity.enterGame(ROLE);
        click(awaitDialog("系统公告"), "确定");
        assertTrue(ControlFlags.roleNoticeShown);

        final List<String> kicks = new ArrayList<>();
        TorsaTo.getInstance().setKickListener((code, msg) -> kicks.add(msg));
        // With kids control on, a 1004 answer with juvenilesOffline 0 must not reach the kick
        // listener; kicks holding exactly one entry afterwards proves it.
        ControlFlags.kidsControlEnabled = true;
        account.nextRoleOnline = new JSONObject().put("code", 1004).put("msg", "家长控制中").put("juvenilesOffline", 0);
        unity.enterGame(ROLE);
        // Runs the pending work so the first 1004 is handled while kids control is still on.
        drainTasks();
        ControlFlags.kidsControlEnabled = false;
        account.nextRoleOnline = new JSONObject().put("code", 1004).put("msg", "账号在别处登录").put("juvenilesOffline", 0);
        unity.enterGame(ROLE);
        await("kick", () -> kicks.contains("账号在别处登录"));
        assertEquals(1, kicks.size());

        // juvenilesOffline 1 shows the anti-addiction dialog and, once confirmed, logs the user
        // out.
        account.nextRoleOnline = new JSONObject().put("code", 1004).put("msg", "防沉迷下线").put("juvenilesOffline", 1);
        unity.enterGame(ROLE);
        click(awaitDialog("根据国家防沉迷规定，您当前无法继续游戏。"), "确定");
        awaitMessage("logout_onSuccess");
        assertEquals("null", unity.getUserInfo());
    }

    @Test
    public void identityCheckFormValidatesBeforeAndWithTheServer() throws Exception {
        SdkServer.Account account = signIn("id-player");
        account.idStat = 1;
        final List<String> result = new ArrayList<>();
        // Mode 0 reports success at once with an empty msg, even though the account is unverified.
        AppUtil.checkIdStatus(0, recorder(result));
        assertEquals("success ", result.get(0));

        // Mode 1 with idStat 1 shows the prompt and then the form.
        AppUtil.checkIdStatus(1, recorder(result));
        click(awaitDialog("去认证"), "去认证");
        Dialog form = awaitDialog("提交");
        int requests = received("/user/identify");
        // An empty form is refused on the device with a message and sends no /user/identify
        // request.
        click(form, "提交");
        assertNotNull(find(form.getWindow().getDecorView(), "请输入姓名和身份证号"));
        assertEquals(requests, received("/user/identify"));

        List<EditText> inputs = new ArrayList<>();
        collect(form.getWindow().getDecorView(), inputs);
        inputs.get(0).setText("张三");
        // The server refuses this 18-digit number, and the form stays open for another try.
        inputs.get(1).setText("110105194912310021");
        click(form, "提交");
        await("refusal", () -> find(form.getWindow().getDecorView(), "身份证号码不正确") != null);
        assertTrue(form.isShowing());
        // The accepted number gives the second recorded result, sets idStat to 0 and closes the
        // form.
        inputs.get(1).setText(VALID_ID);
        click(form, "提交");
        await("accepted", () -> result.size() == 2);
        assertEquals("success 实名认证成功", result.get(1));
        assertEquals(0, account.idStat);
        assertFalse(form.isShowing());
        DataAPI analytics = DataAPI.sharedInstance(game);
        assertTrue(analytics.events.toString().contains("u_pop_real_name_authentication"));
    }

    /**
     * Depth-first walk in view order, so inputs[0] is the name field and inputs[1] the ID field.
     */
    private static void collect(android.view.View root, List<EditText> into) {
        if (root instanceof EditText) {
            into.add((EditText) root);
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            collect(((android.view.ViewGroup) root).getChildAt(i), into);
        }
    }

    /** The server calls without a bridge method, each with its success and one failure. */
    @Test
    public void otherServerCallsAnswerFromTheServer() throws Exception {
        SdkServer.Account account = signIn("api-player");
        SdkFlowManager sdk = SdkFlowManager.getInstance();
        // The SDK asks for exactly one permission.
        assertEquals("[android.permission.READ_PHONE_STATE]", sdk.getPermissionList().toString());

        // The server keeps agreements as "uid:type"; only the user agreement is added, so "child"
        // is refused.
        server.agreements.add(account.uid + ":user");
        assertEquals("{\"result\":true}", sdk.queryAgreementStatus(game, "10001", account.uid, "user").toString());
        JSONObject refused = sdk.queryAgreementStatus(game, "10001", account.uid, "child");
        assertEquals("未同意该协议", refused.getString("msg"));
        assertFalse(refused.getBoolean("result"));
        assertFalse(sdk.queryChildBinding(game, account.uid).getBoolean("bound"));
        // The ID check answers code 0 for a valid number and 5001 for "123".
        assertEquals(0, sdk.checkIdCard(game, VALID_ID).getInt("code"));
        assertEquals(5001, sdk.checkIdCard(game, "123").getInt("code"));

        final List<String> identify = new ArrayList<>();
        sdk.queryIdentifyStatus(game, "123", "张三", recorder(identify));
        await("identify refused", () -> identify.contains("failed 身份证号码不正确"));

        // "1" turns kids control on; both "x" and "0" turn it off.
        sdk.checkKidsControl(game, "1");
        await("kids control on", () -> ControlFlags.kidsControlEnabled);
        sdk.checkKidsControl(game, "x");
        await("kids control off", () -> !ControlFlags.kidsControlEnabled);
        sdk.checkKidsControl(game, "1");
        await("kids control on again", () -> ControlFlags.kidsControlEnabled);
        sdk.checkKidsControl(game, "0");
        await("kids control turned off", () -> !ControlFlags.kidsControlEnabled);

        // An activation code the server knows; success hands the listener the signed-in user.
        server.activationCodes.add("ACT-1");
        final List<String> activated = new ArrayList<>();
        sdk.activateAccount(game, "ACT-1", new com.torsato.listener.ILoginListener() {
            public void onSuccess(com.torsato.bean.UserInfo userInfo) {
                activated.add(userInfo.getUid());
            }

            public void onFailed(String msg) {
            }

            public void onCancel() {
            }
        }, TorsaTo.getInstance().getUserInfo());
        await("activated", () -> activated.contains(account.uid));

        // Sum over the six report paths; each of the six calls below, the empty reportEvent
        // included, must add one request, so the sum rises by exactly 6.
        int reports = received("/event/report") + received("/event/custom") + received("/feedback/report")
                + received("/error/report") + received("/app/info");
        sdk.reportEvent(game, "{\"e\":1}");
        sdk.reportEvent(game, "");
        sdk.reportCustomEvent(game, "click", "{\"b\":1}");
        sdk.reportFeedbackStatus(game, "{\"f\":1}");
        sdk.reportLocalError(game, "{\"err\":1}");
        sdk.uploadAppInfo(game, "{\"a\":1}");
        await("reports", () -> received("/event/report") + received("/event/custom") + received("/feedback/report")
                + received("/error/report") + received("/app/info") == reports + 6);
    }

    /** An expired access key is refreshed; an expired session signs the user out. */
    @Test
    public void refreshAndTokenExpiryAreSeenOnRequests() throws Exception {
        SdkServer.Account account = signIn("expiry-player");
        String oldKey = GameDataManager.getInstance().getAccessKeyId();
        server.expireAccessKeys();
        SdkFlowManager.getInstance().reportEvent(game, "{\"e\":2}");
        // The refreshed key must be non-empty and differ from the one held before expiry.
        await("new key", () -> !GameDataManager.getInstance().getAccessKeyId().isEmpty()
                && !oldKey.equals(GameDataManager.getInstance().getAccessKeyId()));

        // An expired session on the next request logs the user out, and getUserInfo then returns
        // "null".
        account.session = "expired";
        unity.enterGame(ROLE);
        awaitMessage("logout_onSuccess");
        assertEquals("null", unity.getUserInfo());
    }
}
