/*
 * Checks paying through the store plugin after a TwitterTest sign-in, with thirdChannelId 4 and
 * thirdPayChannelId 5. Whether the store's client is present is set by installing a package in
 * Robolectric's package manager, and PurchaseClient.paid decides whether the purchase comes back
 * paid. unpaid resets that flag after each test so a paid state cannot carry into the next test. A
 * paid purchase is expected to be verified at /onestore/verify and to leave the server's order
 * paid.
 */
package com.torsato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.gaa.sdk.iap.PurchaseClient;
import com.torsato.server.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OneStoreTest extends GameHarness {

    /** Signs in with Twitter and pays g1 with ONE store, the store's client installed or not; the pay message's msg. */
    private String pay(boolean clientInstalled, String result) throws Exception {
        // Without this installed package, pay fails before reaching the store and asks for the
        // client.
        if (clientInstalled) {
            PackageInfo client = new PackageInfo();
            client.packageName = "com.skt.skaf.A000Z00040";
            shadowOf(game.getPackageManager()).installPackage(client);
        }
        TwitterTest.signIn(unity, game);
        // Goods JSON with the game's own order id, then the role JSON.
        unity.pay("{\"goodsId\":\"g1\",\"cpOrder\":\"cp-onestore\"}", "{\"roleId\":\"r1\",\"serverId\":\"s1\"}");
        // optString gives "" when the message has no msg field.
        return new JSONObject(awaitMessage(result)).optString("msg");
    }

    @After
    public void unpaid() {
        PurchaseClient.paid = false;
    }

    @Test
    public void paidPurchaseIsVerifiedByTheServerAndConsumed() throws Exception {
        startInited("thirdChannelId", 4, "thirdPayChannelId", 5);
        PurchaseClient.paid = true;
        pay(true, "pay_onSuccess");
        List<JSONObject> verified = server.received.get("/onestore/verify");
        // The last verify request's hgOrderNum is the key of the server's order for this purchase.
        SdkServer.Order order = server.orders.get(verified.get(verified.size() - 1).getString("hgOrderNum"));
        assertEquals("cp-onestore", order.cpOrderId);
        assertTrue(order.paid);
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        startInited("thirdChannelId", 4, "thirdPayChannelId", 5);
        // An unpaid purchase reports a msg starting with "responseCode:1,".
        assertTrue(pay(true, "pay_onFailed").startsWith("responseCode:1,"));
    }

    @Test
    public void withoutTheStoreClientThePlayerIsAskedToInstallIt() throws Exception {
        startInited("thirdChannelId", 4, "thirdPayChannelId", 5);
        assertEquals("please install onestore client first", pay(false, "pay_onFailed"));
        assertEquals("请先安装 ONE store 客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePublicKeyPayFails() throws Exception {
        // These plugin params are passed in place of any defaults, so the sign-in keys are given
        // again alongside the empty public key that makes pay fail.
        JSONObject params = new JSONObject().put("TWITTER_KEY", "k").put("TWITTER_SECRET", "s").put("ONE_STORE_PUBLIC_KEY", "");
        startInited("thirdChannelId", 4, "thirdPayChannelId", 5, "pluginParams", params);
        assertEquals("64 pk is empty", pay(true, "pay_onFailed"));
    }
}
