/*
 * Exercises a channel 7 sign-in and its pay flow, both run through a bound game service and a
 * ProxyActivity screen the app starts. bindGameService registers ProxyApiService's onBind binder
 * with Robolectric so binding succeeds; one test instead makes the component unbindable to see pay
 * fail. screen polls for the next started activity aimed at ProxyActivity and builds it from that
 * intent, and tap and signInAs press its views by their text. ProxyActivity.paid decides whether
 * the pay screen reports a payment and is reset after each test.
 */
package com.torsato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.nearme.game.sdk.component.proxy.ProxyActivity;
import com.nearme.game.sdk.component.proxy.ProxyApiService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class OppoTest extends ChannelHarness {
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"勇者\",\"serverId\":\"s1\"}";

    /** Android's part: binding the game service gives its Messenger's binder. */
    @Before
    public void bindGameService() {
        // When the app binds this component, Robolectric hands it the service's own binder.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProxyApiService.class),
                Robolectric.setupService(ProxyApiService.class).onBind(null));
    }

    @After
    public void unpaid() {
        ProxyActivity.paid = false;
    }

    /** The next game service screen, started as Android would. */
    static ProxyActivity screen() {
        Intent[] next = new Intent[1];
        // next[0] is assigned inside the condition; getNextStartedActivity removes each intent it
        // returns, so a started activity aimed elsewhere is dropped while polling.
        await("game service screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && new ComponentName(RuntimeEnvironment.getApplication(), ProxyActivity.class).equals(next[0].getComponent()));
        // setup runs the activity through create, start and resume so its views exist before tap
        // looks them up.
        return Robolectric.buildActivity(ProxyActivity.class, next[0]).setup().get();
    }

    static void tap(ProxyActivity screen, String text) {
        find(screen.getWindow().getDecorView(), text).performClick();
    }

    static void signInAs(String name) {
        ProxyActivity screen = screen();
        ((EditText) screen.findViewById(android.R.id.edit)).setText(name);
        tap(screen, "登录");
    }

    private void signedIn() throws Exception {
        // Sign-in channel 7 and pay channel 6; the failing-service test instead uses channel 3
        // with a line sign-in.
        startInited("thirdChannelId", 7, "thirdPayChannelId", 6);
        unity.login();
        signInAs("alice");
        awaitMessage("login_onSuccess");
    }

    @Test
    public void oppoSignInSendsTheTokenAndTheSsoidAsOpenId() throws Exception {
        signedIn();
        // Awaiting the same message again returns the one signedIn already waited for.
        JSONObject user = new JSONObject(awaitMessage("login_onSuccess"));
        List<JSONObject> logins = server.received.get("/user/login");
        JSONObject request = logins.get(logins.size() - 1);
        // The test reads a channel token's entry as index 0 the channel id, 1 the value expected
        // as openId in the request's extra JSON, and 2 the user name.
        String[] channelUser = server.channelTokens.get(request.getString("token"));
        assertEquals("7", channelUser[0]);
        assertEquals("alice", channelUser[2]);
        assertEquals(channelUser[1], new JSONObject(request.getString("extra")).getString("openId"));
        assertEquals("alice", user.getString("username"));
    }

    @Test
    public void aCancelledSignInScreenFailsTheLogin() throws Exception {
        startInited("thirdChannelId", 7, "thirdPayChannelId", 6);
        unity.login();
        tap(screen(), "取消");
        // Cancelling the sign-in screen fails the login with code 1004.
        assertEquals("code:1004,msg:用户取消登录", awaitMessage("login_onFailed"));
    }

    @Test
    public void aGameServiceThatNeverConnectsFailsThePay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Making the service unbindable replaces the binding set up before the test, so the pay
        // can never connect.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ProxyApiService.class));
        startInited("thirdChannelId", 3, "thirdPayChannelId", 6);
        signIn("line-o9", "Ona");
        unity.pay("{\"goodsId\":\"g1\",\"cpOrder\":\"cp9\"}", ROLE);
        awaitTicking("pay failure", () -> sent("pay_onFailed"));
        // The failure message must carry resultCode 1010.
        assertTrue(awaitMessage("pay_onFailed").contains("resultCode:1010"));
    }

    @Test
    public void oppoPayIsCancelledByTheUnpaidService() throws Exception {
        signedIn();
        unity.pay("{\"goodsId\":\"g1\",\"cpOrder\":\"cp1\"}", ROLE);
        tap(screen(), "支付");
        assertTrue(awaitMessage("pay_onCancel").contains("cp1"));
        // The server holds an order for cp1 even though the pay was cancelled, and it stays
        // unpaid.
        assertTrue(server.orders.values().stream().anyMatch(o -> o.cpOrderId.equals("cp1") && !o.paid));
    }

    @Test
    public void oppoPaySignsInAgainWithoutATokenAndSucceedsWhenPaid() throws Exception {
        signedIn();
        // Clearing these preferences drops the stored sign-in, so pay first shows the sign-in
        // screen again and only then the pay screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("oppo_game_service", 0).edit().clear().commit();
        ProxyActivity.paid = true;
        unity.pay("{\"goodsId\":\"g2\",\"cpOrder\":\"cp2\"}", ROLE);
        signInAs("alice");
        ProxyActivity pay = screen();
        // The pay screen shows the g2 goods name and amount.
        assertTrue(find(pay.getWindow().getDecorView(), "钻石120  金额：12") != null);
        tap(pay, "支付");
        assertTrue(awaitMessage("pay_onSuccess").contains("cp2"));
        // The order is marked paid on the server after the pay message, so the test waits for it.
        await("order paid", () -> server.orders.values().stream().anyMatch(o -> o.paid && o.cpOrderId.equals("cp2")));
    }
}
