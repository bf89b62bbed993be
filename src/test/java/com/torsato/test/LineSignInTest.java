/*
 * Drives the channel sign-in, logout, exit, account switch and role-entry flows through the Unity
 * bridge against the test server, and checks what reaches Unity messages, the analytics events and
 * the SDK's listeners. Each test first calls startInited. It then sets fields on an
 * SdkServer.Account, such as idStat, touristStat, nextLogin, oci, passConf, nextRoleOnline or
 * session, before the bridge call whose answer they shape, and answers the sign-in screen or
 * dialogs by their button text. Accounts are looked up by channel 3 and the channel user key, so
 * an expected uid always comes from server.account(3, key). UnityPlayer.messages is cleared
 * between phases so an earlier phase's message is not what the next awaitMessage finds.
 */
package com.torsato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.misaza.analytics.android.sdk.DataAPI;
import com.torsato.TorsaTo;
import com.torsato.config.ChannelConfig;
import com.torsato.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class LineSignInTest extends ChannelHarness {
    /**
     * Role JSON passed to enterGame in the kick test; every field is a string, including the
     * levels.
     */
    static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleLevel\":\"1\",\"vipLevel\":\"0\"}";

    @Test
    public void signInReachesUnityAndTheNextReusesTheLineToken() throws Exception {
        startInited();
        // signIn hands back the user JSON that was sent to Unity, parsed here with fastjson.
        com.alibaba.fastjson.JSONObject user = JSON.parseObject(signIn("line-u1", "Aki"));
        // The server keys accounts by channel and channel user, but the SDK's uid is the account's
        // own uid, not the channel key.
        String uid = server.account(3, "line-u1").uid;
        assertEquals(uid, user.getString("uid"));
        assertEquals("Aki", user.getString("username"));
        assertEquals(uid, JSON.parseObject(unity.getUserInfo()).getString("uid"));
        assertEquals(uid, unity.getUsdkUserId());
        // After sign-in, the ads JSON the bridge returns equals the channel message TorsaTo holds.
        assertEquals(TorsaTo.getInstance().getChannelMsg(), unity.getAdsJson());

        // A second login with the stored channel token must succeed on its own: nextScreen being
        // null shows that no sign-in screen was opened for it.
        UnityPlayer.messages.clear();
        unity.login();
        assertEquals(uid, JSON.parseObject(awaitMessage("login_onSuccess")).getString("uid"));
        assertNull(nextScreen());
    }

    @Test
    public void aSignInAndItsLogoutReachTheAnalyticsWithTheUser() throws Exception {
        startInited();
        // Clearing the recorded events leaves tracked to see only this sign-in's funnel.
        DataAPI.sharedInstance(game).events.clear();
        signIn("line-f1", "Fay");
        String uid = server.account(3, "line-f1").uid;
        List<JSONObject> funnel = tracked("u_l_");
        // The five u_l_ events must arrive in exactly this order.
        assertEquals(List.of("u_l_call", "u_l_getchamsg", "u_l_backchamsg_to_us", "u_l_getcheckmsg", "u_l_backlogmsg_to_cp"),
                names(funnel));
        // subList(1, 5) covers indexes 1 to 4, so u_l_call is the one event not required to carry
        // user_name.
        for (JSONObject event : funnel.subList(1, 5)) {
            assertEquals("Fay", event.getJSONObject("properties").getString("user_name"));
        }
        // Index 3 is u_l_getcheckmsg, whose is_success is the string "1", not a number or boolean.
        assertEquals("1", funnel.get(3).getJSONObject("properties").getString("is_success"));
        // Index 4, u_l_backlogmsg_to_cp, is the first event here expected to carry the SDK uid.
        assertEquals(uid, funnel.get(4).getJSONObject("properties").getString("user_id"));

        unity.logout();
        awaitMessage("logout_onSuccess");
        // The logout event carries the uid of the user who was signed in.
        assertEquals(uid, tracked("u_user_login_out").get(0).getJSONObject("properties").getString("user_id"));
    }

    @Test
    public void aCancelledScreenAndARefusedTokenReachUnity() throws Exception {
        startInited();
        unity.login();
        // Answering the screen with its cancel label gives login_onCancel with the body
        // "onCancel".
        answer("取消");
        assertEquals("onCancel", awaitMessage("login_onCancel"));

        signIn("line-u2", "Ben");
        // With the server's channel tokens cleared, the next login reuses a token the server no
        // longer knows and fails with code 3001, with no screen answered.
        server.channelTokens.clear();
        unity.login();
        assertEquals("code:3001,msg:渠道登录验证失败", awaitMessage("login_onFailed"));
    }

    @Test
    public void aTouristIsAskedToVerifyOrDefer() throws Exception {
        startInited();
        SdkServer.Account account = server.account(3, "line-t1");
        // idStat 2 together with touristStat 1 makes the login stop on the tourist prompt instead
        // of finishing.
        account.idStat = 2;
        account.touristStat = 1;
        unity.login();
        answer("登录", "line-t1", "Tom");
        // Choosing to complete verification on the first dialog leads to a second dialog before
        // the form.
        click(awaitDialog("下次再说"), "完成认证");
        click(awaitDialog("去认证"), "去认证");
        Dialog form = awaitDialog("提交");
        // Name and an ID number the server accepts, typed into the form's fields in order.
        type(form.getWindow().getDecorView(), "张三", "11010519491231002X");
        click(form, "提交");
        awaitMessage("login_onSuccess");
        // An accepted identity sets the account's idStat to 0 on the server.
        assertEquals(0, account.idStat);

        UnityPlayer.messages.clear();
        // Restoring the tourist state shows the prompt again; choosing to defer still ends in
        // login_onSuccess.
        account.idStat = 2;
        account.touristStat = 1;
        unity.login();
        click(awaitDialog("下次再说"), "下次再说");
        awaitMessage("login_onSuccess");
    }

    @Test
    public void theIdentifyLoginListenerTakesOverTheChannelsIdentityCheck() throws Exception {
        startInited();
        SdkServer.Account account = server.account(3, "line-c1");
        account.idStat = 1;
        account.cIdStat = 1;
        account.idStatMsg = "请完成渠道实名";
        // The lambda writes into this array because it can only capture effectively final locals;
        // slots are json, idStatus and msg.
        Object[] heard = new Object[3];
        // The listener gets the channel's identity check in place of the SDK's own and passes the
        // user on through listener.onSuccess, after which signIn is expected to return that
        // account's uid.
        TorsaTo.getInstance().setIdentifyLoginListener((listener, user, json, idStatus, msg) -> {
            heard[0] = json;
            heard[1] = idStatus;
            heard[2] = msg;
            listener.onSuccess(user);
        });
        assertEquals(account.uid, JSON.parseObject(signIn("line-c1", "Cid")).getString("uid"));
        // cIdStat 1 on the account arrives as the exact JSON string {"cIdStatus":1}, and idStatMsg
        // as msg.
        assertEquals("{\"cIdStatus\":1}", heard[0]);
        assertEquals(1, heard[1]);
        assertEquals("请完成渠道实名", heard[2]);
    }

    @Test
    public void aNoticeAnExpiredAccessKeyAndAChannelMoveEndTheLoginTheirWay() throws Exception {
        startInited();
        SdkServer.Account account = server.account(3, "line-n1");
        // nextLogin replaces the next login answer: code 1005 shows msg in a dialog, then fails
        // with "code:1005,msg:" followed by that msg.
        account.nextLogin = new JSONObject().put("code", 1005).put("msg", "服务器维护中");
        unity.login();
        answer("登录", "line-n1", "Nia");
        click(awaitDialog("服务器维护中"), "确定");
        assertEquals("code:1005,msg:服务器维护中", awaitMessage("login_onFailed"));

        UnityPlayer.messages.clear();
        // Counts access-key requests before expiry; a path the server never received has no entry,
        // so 0 is used.
        int keys = server.received.get("/sdk/access-key") == null ? 0 : server.received.get("/sdk/access-key").size();
        server.expireAccessKeys();
        unity.login();
        // An expired access key fails the login with code 1001 and is followed by a request for a
        // new key, seen as a larger count.
        assertEquals("code:1001,msg:login failed, please retry login", awaitMessage("login_onFailed"));
        await("new access key", () -> server.received.containsKey("/sdk/access-key") && server.received.get("/sdk/access-key").size() > keys);

        UnityPlayer.messages.clear();
        // oci describes a move to channel 202; the SDK must show the restart dialog, switch its
        // ChannelConfig to that id and name, and send neither login result.
        account.oci = new JSONObject().put("cid", 202).put("channel", "torsato_moved").put("thirdChannelId", 3)
                .put("cUid", account.uid).put("cName", "Nia");
        unity.login();
        awaitDialog("您是渠道迁移高级用户，为了保证\n您的账号安全，请重启游戏");
        // Cleared so no later login on this account is treated as a move.
        account.oci = null;
        assertEquals(202, ChannelConfig.getInstance().getChannelId());
        assertEquals("torsato_moved", ChannelConfig.getInstance().getChannelName());
        assertFalse(sent("login_onSuccess") || sent("login_onFailed"));
    }

    @Test
    public void callExtendApiOneSwitchesFromOneLineUserToTheOneTheScreenSignsIn() throws Exception {
        startInited();
        signIn("line-a1", "Ann");
        // Only extension 1 is handled: 2 returns false, 1 returns true and opens the sign-in
        // screen.
        assertFalse(unity.callExtendApi(2));
        assertTrue(unity.callExtendApi(1));
        answer("登录", "line-s1", "Sam");
        String uid = JSON.parseObject(awaitMessage("switch_onSuccess")).getString("uid");
        assertEquals(server.account(3, "line-s1").uid, uid);
        // After the switch TorsaTo's current user is the new account, not the one signed in first.
        assertEquals(uid, TorsaTo.getInstance().getUserInfo().getUid());
    }

    @Test
    public void aSwitchCancelsShowsTheAccountDialogOrLogsOutOn1005() throws Exception {
        startInited();
        unity.callExtendApi(1);
        answer("取消");
        assertEquals("onCancel", awaitMessage("switch_onCancel"));

        SdkServer.Account account = server.account(3, "line-s2");
        // accDialog 1 makes the switch stop on an account dialog naming the user until the player
        // enters the game.
        account.passConf = new JSONObject().put("accDialog", 1);
        signIn("line-s2", "Sue");
        unity.callExtendApi(1);
        answer("登录", "line-s2", "Sue");
        click(awaitDialog("当前账号：Sue"), "进入游戏");
        assertEquals(account.uid, JSON.parseObject(awaitMessage("switch_onSuccess")).getString("uid"));

        account.passConf = null;
        // A 1005 answer during a switch, even with an empty msg, logs the user out instead of
        // sending switch_onFailed.
        account.nextLogin = new JSONObject().put("code", 1005).put("msg", "");
        unity.callExtendApi(1);
        answer("登录", "line-s2", "Sue");
        awaitMessage("logout_onSuccess");
        assertNull(TorsaTo.getInstance().getUserInfo());
        assertFalse(sent("switch_onFailed"));
        // "[]" is the default when no statistics have been stored, which would make the search
        // below find nothing.
        String statistics = game.getSharedPreferences("torsato_statistics", 0).getString("statistics", "[]");
        // get throws NoSuchElementException if no stored entry mentions 1005, failing the test
        // there.
        String failed = JSON.parseArray(statistics, String.class).stream().filter(s -> s.contains("1005")).findFirst().get();
        assertEquals("failed", new JSONObject(failed).getJSONObject("info").getString("status"));
    }

    @Test
    public void logoutClearsTheSignedInUserOnly() throws Exception {
        startInited();
        unity.logout();
        // Logging out with nobody signed in fails with that message.
        assertEquals("用户未登录", awaitMessage("logout_onFailed"));
        signIn("line-o1", "Oli");
        unity.logout();
        awaitMessage("logout_onSuccess");
        // After logout the bridge returns the string "null", not an empty string or a Java null.
        assertEquals("null", unity.getUserInfo());
    }

    @Test
    public void exitAsksThePlayer() throws Exception {
        startInited();
        unity.exit();
        // Cancelling the exit dialog sends exit_onFailed with the body "cancel"; the second exit
        // confirms instead.
        click(awaitDialog("确定要退出游戏吗？"), "取消");
        assertEquals("cancel", awaitMessage("exit_onFailed"));
        unity.exit();
        click(awaitDialog("确定要退出游戏吗？"), "退出");
        awaitMessage("exit_onSuccess");
    }

    @Test
    public void aKickReachesTheKickListenerAndAnExpiredSessionLogsOut() throws Exception {
        startInited();
        signIn("line-k1", "Kai");
        SdkServer.Account account = server.account(3, "line-k1");
        // A 1004 answer to the next role online report kicks the player.
        account.nextRoleOnline = new JSONObject().put("code", 1004).put("msg", "账号在别处登录");
        String[] kicked = new String[1];
        // code + msg concatenates an int and a string, so code 0 with the msg gives "0" followed
        // by the msg, which is what the assertion expects even though the server answered 1004.
        TorsaTo.getInstance().setKickListener((code, msg) -> kicked[0] = code + msg);
        unity.enterGame(ROLE);
        await("kick", () -> kicked[0] != null);
        assertEquals("0账号在别处登录", kicked[0]);

        // An expired session on the next role report logs the user out and clears TorsaTo's user.
        account.session = "expired";
        unity.enterGame(ROLE);
        awaitMessage("logout_onSuccess");
        assertNull(TorsaTo.getInstance().getUserInfo());
    }
}
