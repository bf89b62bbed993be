/*
 * Robolectric tests that start the game through GameHarness and check what reaches the analytics,
 * marketing, record-action and permission helpers, and that the listener proxies forward callbacks
 * while reporting to the plug-ins. The collaborators are process-wide singletons with static lists
 * (DataAPI.events, MarketSDK.events, RecordAction.actions, RecordingPlugin.calls). Each test
 * therefore reads only the newest entries, or clears a list before use. Asynchronous results are
 * polled with await, which idles the main looper between checks.
 */
package com.torsato.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.hu.scan.permission.PermissionSP;
import com.lorvetia.libherosdkbridge.PermissionUtil;
import com.misaza.analytics.android.sdk.DataAPI;
import com.misaza.market.MarketSDK;
import com.torsato.common.PluginNode;
import com.torsato.common.PluginStatus;
import com.torsato.listener.AdBannerListenerProxy;
import com.torsato.listener.AdVideoListenerProxy;
import com.torsato.listener.CommonListenerProxy;
import com.torsato.listener.IAdBannerListener;
import com.torsato.listener.ICommonListener;
import com.torsato.listener.ProtocolChannelListenerWrapper;
import com.torsato.tracking.DataTracker;
import com.zenlemex.action.RecordAction;
import com.zenlemex.common.ConfigSDK;
import com.zenlemex.until.getreflex.BdcsdkReflex;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsRecordAndProxiesTest extends GameHarness {

    @Test
    public void trackingReachesTheAnalyticsOnlyAfterInitWithItsProperties() throws Exception {
        // The tracker singleton survives from earlier tests, so it is nulled by reflection;
        // otherwise an already initialised tracker could send u_before_init.
        Field tracker = DataTracker.class.getDeclaredField("trackerInstance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        startGame();
        DataAPI before = DataAPI.sharedInstance(game);
        // Before init the analytics instance may not exist yet; counting it as 0 lets the next
        // assertion mean "nothing was added" in both cases.
        int sentBefore = before == null ? 0 : before.events.size();
        DataTracker.trackEvent(game, "u_before_init");
        assertEquals(sentBefore, before == null ? 0 : before.events.size());

        unity.setAgreeProtocol();
        unity.init();
        awaitMessage("init_onSuccess");
        DataAPI analytics = DataAPI.sharedInstance(game);
        assertTrue(analytics.protocolAgreed);
        // Init events arrive asynchronously, so the test waits for u_init_end and then reads the
        // newest event's properties.
        await("init events", () -> analytics.events.toString().contains("u_init_end"));
        JSONObject event = analytics.events.get(analytics.events.size() - 1).getJSONObject("properties");
        assertEquals("P1001", event.getString("project_id"));
        assertEquals(101, event.getInt("channel_id"));
        // No role has been entered yet, so role_id is sent as an empty string rather than left
        // out.
        assertEquals("", event.getString("role_id"));
    }

    @Test
    public void marketingGetsTheConfigAndEachEventWithTheCustomerUserId() throws Exception {
        startInited();
        unity.MarketSDK_init();
        // Compared as an Object, so the flag must be stored as Boolean true, not as the string
        // "true".
        assertEquals(true, MarketSDK.config.thirdExtras.get("is_auto_track_purchase_event"));
        // The JSON number 5 reaches the Bundle as a double (5.0), and a null value still leaves
        // its key present; only containsKey is checked for coupon.
        unity.logHwEvent("purchase", "{\"value\":5,\"item\":\"g1\",\"coupon\":null}");
        Object[] sentEvent = MarketSDK.events.get(MarketSDK.events.size() - 1);
        assertEquals("purchase", sentEvent[0]);
        assertEquals(5.0, ((Bundle) sentEvent[1]).getDouble("value"), 0);
        assertEquals("g1", ((Bundle) sentEvent[1]).getString("item"));
        assertTrue(((Bundle) sentEvent[1]).containsKey("coupon"));
        // The SDK's customer user id must be passed on to AppsFlyer and must not be empty.
        assertEquals(ConfigSDK.instance().getCusetomerUserId(), AppsFlyerLib.getInstance().customerUserId);
        assertFalse(AppsFlyerLib.getInstance().customerUserId.isEmpty());
    }

    @Test
    public void theRecordSdkIsInitedAfterTheSdkAndKeepsActionsAndAds() throws Exception {
        startInited();
        awaitMessage("serverBean_onChange");
        String bean = unity.getServerBeanJson();
        assertTrue(bean.contains("torsato_global") && bean.contains("P1001"));
        unity.toRecordActionByJson("{\"action\":\"open_shop\"}");
        List<JSONObject> actions = RecordAction.getInstance().actions;
        assertEquals("open_shop", actions.get(actions.size() - 1).getString("action"));
        // Feeds the reflected SDK's ads JSON into the record SDK; the bridge then reports
        // channelId 101, the same channel as the init properties.
        com.zenlemex.recordsdk.RecordSDK.getInstance().updataAdsJson(BdcsdkReflex.getInstance().getUsdkAdsJson());
        assertEquals(101, new JSONObject(unity.getAdsJson()).getInt("channelId"));
    }

    @Test
    public void theOaidReachesTheListenerThroughTheReflectedSdk() throws Exception {
        startInited();
        final String[] oaid = new String[1];
        // The callback may run later on another thread, so a one-element array lets the lambda
        // store the id for await to poll.
        BdcsdkReflex.getInstance().getUsdkOAID(game, id -> oaid[0] = id);
        await("oaid", () -> oaid[0] != null);
        assertEquals(unity.getDeviceId(), oaid[0]);
    }

    @Test
    public void permissionsAreAskedOnlyWhenMissingAndRefusalsAreKept() {
        startGame();
        // Only READ_PHONE_STATE is granted, so the request holds just WRITE_EXTERNAL_STORAGE, and
        // ensurePermission returns true because it had to ask.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionUtil.ensurePermission(game, game, PermissionUtil.PERMISSION));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both permissions granted nothing is asked for, and the call returns false.
        assertFalse(PermissionUtil.ensurePermission(game, game, PermissionUtil.PERMISSION));

        assertFalse(PermissionSP.isSpecificPermissionRefuse(game, Manifest.permission.CAMERA));
        // Refusals are stored per permission: saving true marks CAMERA refused, and saving false
        // leaves RECORD_AUDIO not refused.
        PermissionSP.savePermissionState(game, Manifest.permission.CAMERA, true);
        PermissionSP.savePermissionState(game, Manifest.permission.RECORD_AUDIO, false);
        assertTrue(PermissionSP.isSpecificPermissionRefuse(game, Manifest.permission.CAMERA));
        assertFalse(PermissionSP.isSpecificPermissionRefuse(game, Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void proxiesForwardAndReportTheirNodeToThePlugins() {
        startGame();
        // The plug-in's call list is static, so it is cleared to make indexes 0 to 2 this test's
        // three reports.
        RecordingPlugin.calls.clear();
        final List<String> heard = new ArrayList<>();
        IAdBannerListener banner = new AdBannerListenerProxy(new IAdBannerListener() {
            public void onClicked() {
                heard.add("click");
            }

            public void onClosed() {
            }

            public void onShowFailed(String info) {
            }

            public void onShowSuccess(String info) {
                heard.add("shown " + info);
            }
        });
        banner.onClicked();
        banner.onShowSuccess("top");
        // A proxy with a null delegate still reports AD_SHOW_FAIL with its info to the plug-ins;
        // nothing is forwarded.
        new AdVideoListenerProxy(null).onPlayFailed("no fill");
        await("ad reports", () -> RecordingPlugin.calls.size() == 3);
        assertEquals(Arrays.asList("click", "shown top"), heard);
        // Each recorded call is the node, the activity, the status and then any extra arguments,
        // such as "no fill" in the third.
        assertEquals(Arrays.asList(PluginNode.AD_OPERATION, game, PluginStatus.AD_CLICK), RecordingPlugin.calls.get(0));
        assertEquals(Arrays.asList(PluginNode.AD_OPERATION, game, PluginStatus.AD_SHOW_FAIL, "no fill"), RecordingPlugin.calls.get(2));

        new CommonListenerProxy(new ICommonListener() {
            public void onFailed(int code, String msg) {
                heard.add(code + msg);
            }

            public void onSuccess(int code, String msg) {
            }
        }).onFailed(7, "x");
        // With a null delegate the success goes nowhere, so heard gains only "7x" from the failing
        // proxy and "agree" from the wrapper.
        new CommonListenerProxy(null).onSuccess(0, "dropped");
        new ProtocolChannelListenerWrapper(() -> heard.add("agree")).onAgree();
        assertEquals(Arrays.asList("click", "shown top", "7x", "agree"), heard);
    }
}
