/*
 * Robolectric tests for GameCenterBase, run against ProxyApiService, which the shadowed
 * application binds whenever the service's component is requested. Each test builds a
 * GameCenterBase with a fixed target component. Requests go through an ApiCallback that records
 * each answer as "code:message", with success recorded as 1001. Tests wait with await for answers,
 * or for the codes the service logged in ProxyApiService.requests. The three tests cover queuing
 * before bind and init, the single-game code list, and the 2001 result that shuts the game down.
 */
package com.nearme.game.sdk;

import static com.torsato.test.GameHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.component.proxy.ExitActivity;
import com.nearme.game.sdk.component.proxy.ProxyApiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** GameCenterBase's own rules, against the game service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterBaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    /**
     * A static list shared with the service; it is cleared before each test so counts start from
     * zero.
     */
    private final List<Integer> requests = ProxyApiService.requests;

    @Before
    public void bindGameService() {
        requests.clear();
        // Makes bindService for ProxyApiService's component connect to the binder of a
        // Robolectric-created instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProxyApiService.class),
                Robolectric.setupService(ProxyApiService.class).onBind(null));
    }

    private GameCenterBase base(boolean singleGame) {
        // The single-game flag is the only setting that changes between tests.
        return new GameCenterBase(app, new GameCenterSettings(singleGame, "torsato-oppo-key", false)) {
            protected String getTargetComponent(int requestCode) {
                return "LoginActivity";
            }
        };
    }

    private final ApiCallback record = new ApiCallback() {
        public void onSuccess(String resultMsg) {
            // Success has no code of its own, so it is recorded as 1001 to share the format with
            // failures.
            answers.add("1001:" + resultMsg);
        }

        public void onFailure(String resultMsg, int resultCode) {
            answers.add(resultCode + ":" + resultMsg);
        }
    };

    @Test
    public void requestsWaitForTheBindingAndInitAndOnlyTheLatestResumeOrPauseIsReplayed() {
        GameCenterBase base = base(false);
        base.onResume(Robolectric.buildActivity(Activity.class).get());
        base.onPause();
        base.doApiRequest(GameCenterSDK.REQUEST_TOKEN, record);
        assertNull(base.messenger);
        // Right after the calls nothing is bound yet, and only one lifecycle code is pending,
        // 7017, after the onResume and onPause pair.
        assertEquals(7017, base.pendingRequestCode);
        // Three codes reach the service in total: 7001 first, then the replayed 7017 and the token
        // request. Only the token request produces an answer, "user not logged in".
        await("token answer and replay", () -> answers.size() == 1 && requests.size() == 3);
        assertEquals("1005:用户未登录", answers.get(0));
        assertEquals(7001, (int) requests.get(0));
        assertTrue(requests.contains(7017) && requests.contains(GameCenterSDK.REQUEST_TOKEN));
        // Integer.MIN_VALUE marks that nothing is pending any more.
        assertEquals(Integer.MIN_VALUE, base.pendingRequestCode);
    }

    @Test
    public void aSingleGameRefusesCodesOutsideItsList() {
        GameCenterBase base = base(true);
        // In single-game mode REQUEST_TOKEN throws at once and is never sent. REQUEST_PAY passes
        // and gets the not-logged-in answer.
        assertThrows(RuntimeException.class, () -> base.doApiRequest(GameCenterSDK.REQUEST_TOKEN, record));
        base.doApiRequest(GameCenterSDK.REQUEST_PAY, record);
        await("pay answer", () -> answers.size() == 1);
        assertEquals("1005:用户未登录", answers.get(0));
        assertFalse(requests.contains(GameCenterSDK.REQUEST_TOKEN));
    }

    @Test
    public void result2001TearsDownAndRunsTheExitCallback() throws Exception {
        GameCenterBase base = base(false);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] exited = {false};
        base.mAppExitCallback = () -> exited[0] = true;
        // Init must be complete before the result is sent to resultMessenger.
        await("init", () -> base.initialized);
        ApiResult result = new ApiResult();
        result.resultCode = 2001;
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        Message message = Message.obtain();
        message.obj = bundle;
        // Delivers an ApiResult with code 2001, wrapped in a Bundle under the key "result".
        base.resultMessenger.send(message);
        // Runs the queued main-looper work so the result has been handled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exited[0]);
        // A 2001 result must run the exit callback, finish the running activity, unbind the one
        // service connection and start ExitActivity.
        assertTrue(game.isFinishing());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(new ComponentName(app, ExitActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
    }
}
