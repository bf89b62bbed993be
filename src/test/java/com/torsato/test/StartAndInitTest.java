/*
 * Checks start-up: the splash opens the game activity holding a UnityPlayer, storing the agreement
 * with setAgreeProtocol starts SDK init, and the bridge's init call reports the result to Unity.
 * The SDK can be inited before the game calls init, but init_onSuccess is only expected after
 * unity.init(). A later start with the agreement already stored requests no permission and sends
 * serverBean_onChange. The channel values read through the bridge come from the configuration set
 * up for the tests.
 */
package com.torsato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorvetia.libherosdkbridge.ArchiveUtil;
import com.torsato.config.GameDataManager;
import com.unity3d.player.UnityPlayer;
import com.zenlemex.common.ConfigSDK;
import com.zenlemex.recordsdk.RecordSDK;

import org.junit.Test;

public class StartAndInitTest extends GameHarness {

    @Test
    public void splashOpensTheUnityActivityWithItsBridge() {
        startGame();
        assertNotNull(unity);
        assertTrue(((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        await("splash end", () -> server.received.containsKey("/sdk/splash-end"));
    }

    @Test
    public void agreementInitsTheSdkAndInitReachesUnity() {
        startGame();
        // The protocol result is the string "false" until the agreement is stored, then "true".
        assertEquals("false", unity.getProtocolResult());
        unity.setAgreeProtocol();
        assertEquals("true", unity.getProtocolResult());
        assertEquals("first", ArchiveUtil.getSettingNote(game, "userinfo", "first"));
        // Agreeing makes the activity request a permission.
        assertNotNull(shadowOf(game).getLastRequestedPermission());
        await("init result", unity::getIsInited);
        // Init has finished, yet nothing reaches Unity until the game calls init.
        assertFalse(sent("init_onSuccess"));
        unity.init();
        // A successful init sends an empty body.
        assertEquals("", awaitMessage("init_onSuccess"));
        assertTrue(unity.getIsInitOk());
        assertFalse(ConfigSDK.instance().getDeviceId().isEmpty());
    }

    @Test
    public void aLaterStartWithTheAgreementStoredInitsAndSendsTheServerBean() throws Exception {
        startInited();
        // A new process: the agreement stays in the preferences, the record SDK starts fresh.
        for (String field : new String[]{"initListener", "beanListener", "bean"}) {
            // Nulling these fields on the singleton makes the record SDK start again as in a new
            // process, while the stored agreement stays.
            java.lang.reflect.Field f = RecordSDK.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(RecordSDK.getInstance(), null);
        }
        UnityPlayer.messages.clear();
        startGame();
        unity.init();
        awaitMessage("init_onSuccess");
        // With the agreement already stored, no permission is requested.
        assertEquals(null, shadowOf(game).getLastRequestedPermission());
        String bean = awaitMessage("serverBean_onChange");
        assertTrue(bean.contains("101"));
        assertEquals(bean, unity.getServerBeanJson());
    }

    @Test
    public void aProductTheServerDoesNotKnowFailsInit() {
        // Without product 10001 the server refuses init; the finally block puts the key back so
        // other tests still find it.
        String key = server.products.remove("10001");
        try {
            startGame();
            unity.init();
            unity.setAgreeProtocol();
            assertEquals("产品不存在", awaitMessage("init_onFailed"));
            assertFalse(unity.getIsInitOk());
            // A refused init still counts as inited, but not as inited OK.
            assertTrue(unity.getIsInited());
        } finally {
            server.products.put("10001", key);
        }
    }

    @Test
    public void channelValuesComeFromTheConfigAndTheDevice() throws Exception {
        startInited();
        assertEquals("1.0.0", unity.getChannelSdkVersionName());
        assertEquals("P1001", unity.getProjectId());
        assertEquals("10001", unity.getCustomParams("_hu_pid_"));
        assertEquals("torsato_global", unity.getChannelName());
        assertEquals("101", unity.getChannelId());
        assertEquals("P1001", unity.getAppChannelId());
        assertEquals(GameDataManager.getInstance().getActivity(), game);
        assertFalse(unity.getDeviceId().isEmpty());
        assertFalse(unity.getConfigDeviceId().isEmpty());
        // Before sign-in the ads JSON is empty and the user info is the string "null".
        assertEquals("", unity.getAdsJson());
        assertEquals("null", unity.getUserInfo());
        // The server bean is filled in after init, so the test waits for it before checking that
        // it holds the channel id.
        await("server bean", () -> !unity.getServerBeanJson().isEmpty());
        assertTrue(unity.getServerBeanJson().contains("101"));
    }
}
