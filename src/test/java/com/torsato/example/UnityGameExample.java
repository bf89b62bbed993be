package com.torsato.example;

import android.app.Dialog;

import com.torsato.test.GameHarness;

import org.junit.Test;

/**
 * Plays Unity's part: the game starts, then its scripts call the bridge one after another. Every
 * UnitySendMessage is printed as it arrives.
 */
public class UnityGameExample extends GameHarness {

    private static void step(String what) {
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
        awaitMessage("init_onSuccess");
        System.out.println("getIsInitOk: " + unity.getIsInitOk() + ", channel: " + unity.getChannelName() + " "
                + unity.getChannelId() + ", sdk " + unity.getChannelSdkVersionName());

        step("share");
        unity.share("{\"title\":\"邀请\",\"text\":\"一起来玩\",\"url\":\"" + server.base() + "/web/invite\"}", false, 2);
        awaitMessage("onShareSucceed");

        step("openUrl");
        unity.openUrl(server.base() + "/web/notice");
        Dialog browser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("browser open: " + browser.isShowing());
        browser.dismiss();

        step("exit");
        unity.exit();
        click(awaitDialog("确定要退出游戏吗？"), "退出");
        awaitMessage("exit_onSuccess");
    }
}
