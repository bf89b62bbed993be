/*
 * Drives Twitter sign-in and image sharing through the game's bridge under Robolectric, playing
 * Twitter's authorization and composer screens by building the activity the game started and
 * clicking their views. authorize hands the authorization screen's result back to the game
 * activity, so any login or share made without an active session must be followed by it. signIn
 * bundles login, authorization and the success message for other test classes. shareImage writes a
 * real PNG and shares it with type 4, and tweet then checks the composer that opened and returns
 * the toast that follows.
 */
package com.torsato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.lorvetia.libherosdkbridge.TorsaToWrapUnity;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class TwitterTest extends GameHarness {

    /** Answers Twitter's authorization screen as the user would: types the name into its box and taps 登录. */
    static void authorize(Activity game, String name) {
        // This takes the next queued started intent, so the authorization screen must be the most
        // recent launch not yet read; anything started in between fails the class-name check.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(OAuthActivity.class.getName(), started.getComponent().getClassName());
        // setup() creates, starts and resumes the screen, so its views exist before they are
        // searched.
        Activity screen = Robolectric.buildActivity(OAuthActivity.class, started).setup().get();
        ((EditText) find(screen.getWindow().getDecorView(), "")).setText(name);
        find(screen.getWindow().getDecorView(), "登录").performClick();
        // Only when the screen's result code and intent reach the game does the login finish;
        // without this the game never learns the outcome.
        shadowOf(game).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Signs in with Twitter, for the payment plug-ins' tests. */
    static void signIn(TorsaToWrapUnity unity, Activity game) {
        unity.login();
        authorize(game, "player");
        awaitMessage("login_onSuccess");
    }

    /** Shares an image with Twitter's type, as the game's share button does. */
    private void shareImage() throws Exception {
        File image = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8×8 bitmap compressed as PNG at quality 100 gives the share a small but readable
            // image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The share type 4 comes back as the text of onShareSucceed, which arrives before the
        // composer or the authorization screen is answered.
        unity.share(new JSONObject().put("imagePath", image.getPath()).toString(), false, 4);
        assertEquals("4", awaitMessage("onShareSucceed"));
    }

    /** Taps a button of the composer Twitter's share opened; the composer's broadcast shows the toast. */
    private String tweet(String button) {
        Intent composer = shadowOf(game).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
        assertTrue(String.valueOf(composer.getParcelableExtra("image")).startsWith("content://media/"));
        Activity screen = Robolectric.buildActivity(ComposerActivity.class, composer).setup().get();
        find(screen.getWindow().getDecorView(), button).performClick();
        // Running the main looper's queued work delivers the composer's broadcast, so the toast
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signsInWithTwitterAndCarriesTheTokenSecret() throws Exception {
        startInited("thirdChannelId", 4);
        unity.login();
        authorize(game, "alice");
        awaitMessage("login_onSuccess");
        // The last login request is taken, because the server keeps every request it received on
        // that path.
        JSONObject request = server.received.get("/user/login").get(server.received.get("/user/login").size() - 1);
        assertEquals("alice", request.getString("username"));
        JSONObject extra = new JSONObject(request.getString("extra"));
        assertEquals(4, extra.getInt("thirdChannelId"));
        // optString gives an empty string for a missing key, so this fails whether the token
        // secret is absent or empty.
        assertFalse(extra.optString("tokenSecret").isEmpty());
    }

    @Test
    public void withoutTheKeySignInFails() throws Exception {
        // With empty plugin parameters there is no consumer key or secret, so login fails before
        // any Twitter screen opens.
        startInited("thirdChannelId", 4, "pluginParams", new JSONObject());
        unity.login();
        assertEquals("No config Twitter ConsumerKey or ConsumerSecret", awaitMessage("login_onFailed"));
    }

    @Test
    public void shareWithoutSessionAuthorizesThenTweetsTheImage() throws Exception {
        // TwitterCore is a singleton whose session can outlive an earlier test; clearing it forces
        // share to authorize first.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        startInited("thirdChannelId", 4);
        shareImage();
        authorize(game, "bob");
        assertEquals("bob", TwitterCore.getInstance().getSessionManager().getActiveSession().getUserName());
        assertEquals("分享成功", tweet("发推"));
    }

    @Test
    public void shareWithSessionOpensTheComposerAtOnce() throws Exception {
        startInited("thirdChannelId", 4);
        // After this login an active session exists, so the share below opens the composer without
        // a second authorization.
        unity.login();
        authorize(game, "carol");
        awaitMessage("login_onSuccess");
        shareImage();
        // Cancelling the composer still ends in the failure toast, even though onShareSucceed was
        // already sent when the share began.
        assertEquals("分享失败", tweet("取消"));
    }
}
