/*
 * Exercises the in-game browser dialog, its JavaScript bridge, the system share, the entrance list
 * with its red dots, and the bind-phone float. Pages open through unity.openUrl or entrance and
 * float calls. Robolectric's WebView shadow records the URLs loaded instead of rendering them, so
 * results are read back from it. findWebView and buttons walk a dialog's view tree to reach the
 * WebView and the tagged corner buttons. Page loads and entrance data arrive later than the calls
 * that cause them, so tests wait on them with await.
 */
package com.torsato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torsato.browser.BrowserDialog;
import com.torsato.browser.JsBridge;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class WebAndShareTest extends ChannelHarness {

    /**
     * Depth-first search for the first WebView, the root included; null when there is none. The
     * loop condition checks for ViewGroup, so other views skip the loop.
     */
    private static WebView findWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects every tagged ImageView in depth-first order into the given list, so list index
     * follows layout order, which the corner-button clicks rely on.
     */
    private static List<ImageView> buttons(View root, List<ImageView> into) {
        if (root instanceof ImageView && root.getTag() != null) {
            into.add((ImageView) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            buttons(((ViewGroup) root).getChildAt(i), into);
        }
        return into;
    }

    private BrowserDialog openPage(String url) {
        unity.openUrl(url);
        // The cast fails with ClassCastException if openUrl showed a dialog of another type.
        BrowserDialog dialog = (BrowserDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void openUrlLoadsTheServersPageWithItsCornerButtons() throws Exception {
        startInited();
        String url = server.base() + "/web/news?ustat=1";
        BrowserDialog dialog = openPage(url);
        WebView web = findWebView(dialog.getWindow().getDecorView());
        await("page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The page URL already has a query, so "&data=" is appended followed by a JSON object of
        // device fields.
        assertTrue(loaded.startsWith(url + "&data="));
        // 6 is the length of "&data=", so the rest of the URL is parsed as that JSON.
        assertEquals("android", new JSONObject(loaded.substring(loaded.indexOf("&data=") + 6)).getString("d_plat"));
        // A link on the server's host is loaded again with data added, here after "?&" since the
        // link has no query; a link to another host loads unchanged.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.base() + "/web/more");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.base() + "/web/more?&data="));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/page");
        assertEquals("https://example.com/page", shadowOf(web).getLastLoadedUrl());
        List<ImageView> corner = buttons(dialog.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(4, corner.size());

        // Of the four corner buttons, index 3 runs the page's share(), index 2 reloads, and index
        // 0 closes the dialog.
        corner.get(3).performClick();
        assertEquals("javascript:share()", shadowOf(web).getLastLoadedUrl());
        corner.get(2).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        corner.get(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePagesJavascriptAnswersAndActs() throws Exception {
        startInited();
        BrowserDialog dialog = openPage(server.base() + "/web/event");
        WebView web = findWebView(dialog.getWindow().getDecorView());
        await("page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The bridge is registered with the WebView under the name torsato.
        JsBridge js = (JsBridge) shadowOf(web).getJavascriptInterface("torsato");
        assertEquals("torsato_global", new JSONObject(js.get_e()).getString("c_name"));
        // get_d answers only the keys it knows: d_plat is returned and unknown is left out.
        assertEquals("{\"d_plat\":\"android\"}", js.get_d(new String[]{"d_plat", "unknown"}));
        assertEquals("{}", js.get_u(new String[]{"ac_id"}));

        // The first argument is the callback id; after the chooser opens, the page is told through
        // jsCallback with that same id, 7.
        js.share("7", "{\"p_type\":2,\"type\":1,\"text\":\"来玩\",\"url\":\"http://127.0.0.1/x\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("javascript:jsCallback(7, 'share', 'success')", shadowOf(web).getLastLoadedUrl());
        js.close();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRefusedPageOrNoNetworkClosesTheDialog() throws Exception {
        startInited();
        BrowserDialog refused = openPage("ftp://127.0.0.1/file");
        await("refusal", () -> {
            // Each poll moves the main looper's clock forward 1100 ms, so a delayed close has time
            // to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            return !refused.isShowing();
        });

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the dialog show its network error text and close after the
        // clock moves 1100 ms.
        shadowOf(cm).setActiveNetworkInfo(null);
        BrowserDialog offline = openPage(server.base() + "/web/news");
        assertNotNull(find(offline.getWindow().getDecorView(), "网络异常，请检查手机网络情况"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(offline.isShowing());
    }

    @Test
    public void shareOpensTheChooserAndEmptyContentFails() throws Exception {
        startInited();
        unity.share("{\"title\":\"分享\",\"text\":\"一起玩\",\"url\":\"http://127.0.0.1/game\"}", false, 2);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the text and the URL joined by one space; the title is not part of
        // it.
        assertEquals("一起玩 http://127.0.0.1/game", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("2", awaitMessage("onShareSucceed"));

        // Content with only a title fails, and the failure message carries this call's share type,
        // 3.
        unity.share("{\"title\":\"空\"}", false, 3);
        assertEquals("3", awaitMessage("onShareFailed"));
    }

    @Test
    public void entrancesAndRedDotsArriveAfterSignInAndOpenTheirPages() throws Exception {
        // These entries are changed on the server for this test and restored in finally, so later
        // tests see show 1 and an empty pot.
        server.entrances.get("match").put("show", 0);
        server.entrances.get("club").put("pot", "clubpot");
        try {
            signIn("web-player");
            org.json.JSONArray list = new org.json.JSONArray(awaitMessage("onEntranceChange"));
            // Seven entrances arrive, tactic first; the one at index 3 reports enable false.
            assertEquals(7, list.length());
            assertEquals("tactic", list.getJSONObject(0).getString("name"));
            assertFalse(list.getJSONObject(3).getBoolean("enable"));
            assertTrue(unity.isShowEntrance("shop"));
            assertFalse(unity.isShowEntrance("unknown"));
            await("red dots", () -> count("onRedPotChange") == 4);
            assertTrue(unity.isShowRedPot("clubpot"));
            // The first query for a red dot answers true and the second false, so reading a dot
            // clears it.
            assertFalse(unity.isShowRedPot("clubpot"));

            // Each way code opens its own activity class, and every one gets the entrance page URL
            // as its url extra.
            String[][] ways = {{"l", "HulActivity"}, {"p", "HupActivity"}, {"sl", "HuslActivity"}};
            for (String[] way : ways) {
                unity.showEntrance("tactic", way[0]);
                Intent page = shadowOf(game).getNextStartedActivity();
                assertEquals("com.torsato.activity." + way[1], page.getComponent().getClassName());
                assertEquals(server.base() + "/web/tactic", page.getStringExtra("url"));
            }
            // HulActivity is built directly with the same extra so its lifecycle can be watched:
            // setup sends setGameVoice 0 and destroy sends the second setGameVoice counted below.
            org.robolectric.android.controller.ActivityController<com.torsato.activity.HulActivity> hul =
                    org.robolectric.Robolectric.buildActivity(com.torsato.activity.HulActivity.class,
                            new Intent().putExtra("url", server.base() + "/web/tactic")).setup();
            assertEquals("0", awaitMessage("setGameVoice"));
            assertEquals(server.base() + "/web/tactic", shadowOf(findWebView(hul.get().getWindow().getDecorView())).getLastLoadedUrl());
            hul.destroy();
            assertEquals(2, count("setGameVoice"));
            // Way w opens the browser dialog instead of an activity.
            unity.showEntrance("shop", "w");
            assertTrue(ShadowDialog.getLatestDialog() instanceof BrowserDialog);
        } finally {
            server.entrances.get("match").put("show", 1);
            server.entrances.get("club").put("pot", "");
        }
    }

    @Test
    public void theBindPhoneFloatOpensItsPageAndHides() throws Exception {
        // signIn returns the server account whose uid goes into the bind page URL.
        com.torsato.server.SdkServer.Account account = signIn("bind-player");
        awaitMessage("onEntranceChange");
        unity.showBindPhoneFloat(true);
        View decor = game.getWindow().getDecorView();
        View button = find(decor, "绑定手机");
        button.performClick();
        BrowserDialog dialog = (BrowserDialog) ShadowDialog.getLatestDialog();
        WebView web = findWebView(dialog.getWindow().getDecorView());
        await("bind page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.base() + "/web/bindphone?uid=" + account.uid, shadowOf(web).getLastLoadedUrl());
        dialog.dismiss();
        unity.showBindPhoneFloat(false);
        // Hiding the float removes its button from the window, so the text search finds nothing.
        assertEquals(null, find(decor, "绑定手机"));

        unity.showBindPhoneFloat(true);
        // Logging out also takes the float away, even though it was just shown.
        unity.logout();
        awaitMessage("logout_onSuccess");
        assertEquals(null, find(decor, "绑定手机"));
        // Clearing old messages makes the wait below see the entrance list sent for the second
        // account, not the first one's.
        UnityPlayer.messages.clear();
        unity.callExtendApi(1);
        answer("登录", "bind-other", "Bea");
        awaitMessage("onEntranceChange");
        unity.showBindPhoneFloat(true);
        find(decor, "绑定手机").performClick();
        WebView other = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        await("bind page", () -> shadowOf(other).getLastLoadedUrl() != null);
        // The bind page now carries the second account's uid, so the float follows the latest
        // sign-in.
        assertEquals(server.base() + "/web/bindphone?uid=" + server.account(3, "bind-other").uid, shadowOf(other).getLastLoadedUrl());
    }
}
