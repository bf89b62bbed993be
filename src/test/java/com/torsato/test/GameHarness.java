package com.torsato.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvetia.libherosdkbridge.SplashActivity;
import com.misaza.analytics.android.sdk.DataAPI;
import com.lorvetia.libherosdkbridge.TorsaToUnityPlayerActivity;
import com.lorvetia.libherosdkbridge.TorsaToWrapUnity;
import com.torsato.TorsaTo;
import com.torsato.config.ChannelConfig;
import com.torsato.config.ControlFlags;
import com.torsato.config.OrderCache;
import com.torsato.server.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.zenlemex.common.ConfigSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Plays the game from its start as Unity's scripts would: the server stand-in, the splash, the
 * Unity activity and its bridge. Also the example's engine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    public static final int PORT = 18761;
    protected SdkServer server;
    protected Activity game;
    protected TorsaToWrapUnity unity;

    @Before
    public void resetSdk() throws Exception {
        server = SdkServer.start(PORT);
        UnityPlayer.messages.clear();
        TorsaTo.getInstance().clearUser();
        OrderCache.orders.clear();
        ControlFlags.kidsControlEnabled = false;
        ControlFlags.touristAlertShown = false;
        ControlFlags.roleNoticeShown = false;
        ConfigSDK.instance().setAdsJson("");
        // FileProvider keeps each authority's roots in a static cache, but each test has its own files dir.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The web dialog is a process-wide one: closed after each test while its looper still runs. */
    @After
    public void closeWebDialog() {
        com.torsato.browser.BrowserDialog.dismissDialog();
    }

    /** SplashActivity, then what its end opens: the Unity activity with its bridge. */
    protected TorsaToWrapUnity startGame() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("splash opened nothing", next);
        game = Robolectric.buildActivity(TorsaToUnityPlayerActivity.class, next).setup().get();
        unity = TorsaToWrapUnity.currentInstance;
        return unity;
    }

    /**
     * Changes the config the game read at its start, as a differently built app's asset would;
     * call after startGame and before init.
     */
    protected static void config(String key, Object value) throws Exception {
        java.lang.reflect.Field field = ChannelConfig.class.getDeclaredField("config");
        field.setAccessible(true);
        ((JSONObject) field.get(ChannelConfig.getInstance())).put(key, value);
    }

    /** Starts the game, agrees and inits as the scripts do, and waits for init_onSuccess. */
    protected TorsaToWrapUnity startInited(Object... configPairs) throws Exception {
        startGame();
        for (int i = 0; i < configPairs.length; i += 2) {
            config((String) configPairs[i], configPairs[i + 1]);
        }
        unity.setAgreeProtocol();
        unity.init();
        awaitMessage("init_onSuccess");
        return unity;
    }

    /** Runs the main looper until the condition holds; requests run on real threads meanwhile. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the SDK's queued requests have run. */
    public static void drainTasks() {
        final boolean[] done = new boolean[1];
        com.torsato.config.TaskExecutor.getInstance().execute(() -> done[0] = true);
        await("queued requests", () -> done[0]);
    }

    /** The param of the first Unity message with this method, waiting for it. */
    public static String awaitMessage(String method) {
        final String[] found = new String[1];
        await(method, () -> {
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method)) {
                    found[0] = message[2];
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The analytics events so far whose names start with prefix, in order. */
    public static List<JSONObject> tracked(String prefix) {
        return DataAPI.sharedInstance(null).events.stream()
                .filter(e -> e.optString("event").startsWith(prefix)).collect(Collectors.toList());
    }

    public static List<String> names(List<JSONObject> events) {
        return events.stream().map(e -> e.optString("event")).collect(Collectors.toList());
    }

    public static boolean sent(String method) {
        return count(method) > 0;
    }

    public static int count(String method) {
        int count = 0;
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals(method)) {
                count++;
            }
        }
        return count;
    }

    /** The newest dialog, once one with this text is showing. */
    public static Dialog awaitDialog(String text) {
        await("dialog " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view showing this text in the dialog. */
    public static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
