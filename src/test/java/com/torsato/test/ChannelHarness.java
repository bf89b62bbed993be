package com.torsato.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.hms.iap.IapClient;
import com.torsato.TorsaTo;
import com.torsato.config.GameDataManager;
import com.zenlemex.common.ConfigSDK;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Answers the channel screens the plug-ins open, as a player would. */
public abstract class ChannelHarness extends GameHarness {

    @After
    public void resetChannels() {
        IapClient.paid = false;
        TorsaTo.getInstance().setSinglePayListener(null);
        TorsaTo.getInstance().setIdentifyPayListener(null);
        TorsaTo.getInstance().setIdentifyLoginListener(null);
        ConfigSDK.instance().setAdsJson("");
        GameDataManager.getInstance().setShowAccountDialog(false);
    }

    /** Waits for the screen the game opened, types into its fields, taps the button and hands its result back. */
    @SuppressWarnings("unchecked")
    protected void answer(String button, String... typed) throws Exception {
        Intent[] started = new Intent[1];
        await("screen", () -> (started[0] = nextScreen()) != null);
        Intent intent = started[0];
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        Activity screen = controller.get();
        type(screen.getWindow().getDecorView(), typed);
        find(screen.getWindow().getDecorView(), button).performClick();
        shadowOf(game).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        controller.pause().stop().destroy();
    }

    /** The next screen the game opened for a result, past the permission requests. */
    protected Intent nextScreen() {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode >= 0 && started.intent.getComponent() != null) {
                return started.intent;
            }
        }
        return null;
    }

    /** Fills the view's text fields in order. */
    protected static void type(View root, String... values) {
        type(root, values, new int[1]);
    }

    private static void type(View view, String[] values, int[] next) {
        if (view instanceof EditText && next[0] < values.length) {
            ((EditText) view).setText(values[next[0]++]);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            type(((ViewGroup) view).getChildAt(i), values, next);
        }
    }

    /** Signs in through the LINE screen; the login_onSuccess message. */
    protected String signIn(String uid, String name) throws Exception {
        unity.login();
        answer("登录", uid, name);
        return awaitMessage("login_onSuccess");
    }

    /** Starts the game, inits and signs in through LINE; the server's account of that user. */
    protected com.torsato.server.SdkServer.Account signIn(String uid) throws Exception {
        startInited();
        signIn(uid, uid);
        return server.account(3, uid);
    }

    /** Lets the game's clock run on while waiting. */
    protected static void awaitTicking(String what, BooleanSupplier condition) {
        await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }
}
