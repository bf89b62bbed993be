/*
 * Runs a full scripted session through ChannelHarness: start, protocol and init, login, enter
 * game, a cancelled payment, share, opening a page, logout and exit. Each step calls the bridge,
 * answers any screen that appears, and waits for the matching message before the next step begins.
 * The user id given at login is the one read back from the server after enterGame.
 */
package com.torsato.example;

import android.app.Dialog;

import com.torsato.test.ChannelHarness;

import org.junit.Test;

/**
 * Plays Unity's part: the game starts, then its scripts call the bridge one after another. Every
 * UnitySendMessage is printed as it arrives.
 */
public class UnityGameExample extends ChannelHarness {

    private static void step(String what) {
        // The leading blank line sets each step apart in the printed output.
        System.out.println("\n== " + what);
    }

    @Test
    public void play() throws Exception {
        step("start: SplashActivity -> TorsaToUnityPlayerActivity");
        startGame();

        step("protocol and init");
        System.out.println("getProtocolResult: " + unity.getProtocolResult());
        unity.setAgreeProtocol();
        unity.init();
        // The getters below are read only after the init message has arrived, so they show the
        // state after init.
        awaitMessage("init_onSuccess");
        System.out.println("getIsInitOk: " + unity.getIsInitOk() + ", channel: " + unity.getChannelName() + " "
                + unity.getChannelId() + ", sdk " + unity.getChannelSdkVersionName());

        step("login: the LINE screen, answered as a player would");
        unity.login();
        // The user id given here is the one looked up on the server after enterGame.
        answer("登录", "line-user-7", "小明");
        awaitMessage("login_onSuccess");
        System.out.println("getUserInfo: " + unity.getUserInfo() + ", getUsdkUserId: " + unity.getUsdkUserId());
        awaitMessage("onEntranceChange");

        step("enterGame");
        unity.enterGame("{\"roleId\":\"r7\",\"roleName\":\"小明的剑士\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleLevel\":\"10\"}");
        // Runs pending tasks so the enterGame request has reached the server before the role is
        // read back.
        drainTasks();
        System.out.println("role on the server: " + server.account(3, "line-user-7").role.optString("roleName"));

        step("pay: the HMS purchase screen, left without paying");
        unity.pay("{\"goodsId\":\"g1\",\"cpOrder\":\"cp-0001\"}", "{\"roleId\":\"r7\"}");
        answer("取消");
        awaitMessage("pay_onCancel");

        step("share");
        unity.share("{\"title\":\"邀请\",\"text\":\"一起来玩\",\"url\":\"" + server.base() + "/web/invite\"}", false, 2);
        awaitMessage("onShareSucceed");

        step("openUrl");
        unity.openUrl(server.base() + "/web/notice");
        // The most recent dialog is taken to be the page opened by openUrl, and it is dismissed
        // before the next step.
        Dialog browser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("browser open: " + browser.isShowing());
        browser.dismiss();

        step("logout");
        unity.logout();
        awaitMessage("logout_onSuccess");

        step("exit");
        unity.exit();
        // Waits for the exit confirmation dialog, then clicks its exit button; only after that
        // does exit_onSuccess arrive.
        click(awaitDialog("确定要退出游戏吗？"), "退出");
        awaitMessage("exit_onSuccess");
    }
}
