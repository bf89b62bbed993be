/*
 * Pays the same goods with vivo while its static status is set to each outcome, and checks which
 * message reaches Unity and its msg text. pay clears the recorded Unity messages first, so
 * awaitMessage can only see this payment's answer. unpaid puts the status back to 1 after each
 * test. The test signs in through TwitterTest.signIn before paying.
 */
package com.torsato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torsato.server.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.vivo.unionpay.sdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class VivoTest extends GameHarness {

    /** Pays g1 with vivo, the payment ending with the status; the pay message's msg. */
    private String pay(int status, String result) throws Exception {
        VivoUnionSDK.status = status;
        UnityPlayer.messages.clear();
        // The status is built into cpOrder, so each payment's server order can be picked out, as
        // done below for status 0.
        unity.pay("{\"goodsId\":\"g1\",\"cpOrder\":\"cp-vivo-" + status + "\"}", "{\"roleId\":\"r1\",\"serverId\":\"s1\"}");
        return new JSONObject(awaitMessage(result)).optString("msg");
    }

    @After
    public void unpaid() {
        VivoUnionSDK.status = 1;
    }

    @Test
    public void vivoStatusesReachUnity() throws Exception {
        startInited("thirdChannelId", 4, "thirdPayChannelId", 8);
        TwitterTest.signIn(unity, game);
        pay(0, "pay_onSuccess");
        // get() throws if the server holds no order with that cpOrder id, failing the test.
        SdkServer.Order order = server.orders.values().stream().filter(o -> o.cpOrderId.equals("cp-vivo-0")).findFirst().get();
        assertTrue(order.paid);
        pay(1, "pay_onCancel");
        assertEquals("Payment failure", pay(2, "pay_onFailed"));
        assertEquals("Payment error", pay(3, "pay_onFailed"));
        assertEquals("Payment parameters error", pay(4, "pay_onFailed"));
        assertEquals("Payment timeout", pay(5, "pay_onFailed"));
    }
}
