/*
 * Connects the game to a plugin game service through a bound service and Messengers, and routes
 * each API request and its answer. The constructor hooks the activity lifecycle, installs the
 * plugin and binds. On connection it sends the init request and marks the client initialized once
 * init answers. doApiRequest and doStartPluginActivity queue work on a shared executor that waits
 * on initLock for init, up to a 5 s timeout. Requests also wait on serviceLock for a messenger,
 * with one rebind retry. Callbacks wait in the static callbacks map under a seq until
 * resultMessenger gets a reply carrying that seq; local failures go through mHandler message 1.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.hook.InstrumentationCallback;
import com.nearme.game.sdk.common.instrumentation.ActivityTracker;
import com.nearme.game.sdk.common.instrumentation.InstrumentationHook;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.util.AppUtil;
import com.nearme.game.sdk.common.util.GCExecutor;
import com.nearme.game.sdk.common.util.IOUtil;
import com.nearme.game.sdk.common.util.LongSparseArray;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.game.sdk.component.proxy.ExitActivity;
import com.nearme.game.sdk.component.proxy.ProxyActivity;
import com.nearme.game.sdk.component.proxy.ProxyApiService;
import com.nearme.plugin.framework.LogUtils;
import com.nearme.plugin.framework.PluginLoader;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GameCenterBase {
    /**
     * Shared by all instances. Request bodies run as its tasks, so the lock waits below happen
     * there rather than in the calling method.
     */
    private static GCExecutor executor = new GCExecutor();
    /**
     * Request codes that skip the wait for init. 7001 is the init request sent on connection, so
     * without this entry init would wait on its own answer until the timeout.
     */
    static List<Integer> ignoreInitCodes;

    static {
        ignoreInitCodes = new ArrayList<>();
        ignoreInitCodes.add(7001);
        ignoreInitCodes.add(7015);
    }

    /**
     * With isSingleGame set, doApiRequest throws for any code outside this list;
     * doStartPluginActivity does not consult it.
     */
    private static List<Integer> singleGameCodes;

    static {
        singleGameCodes = new ArrayList<>();
        singleGameCodes.add(7001);
        singleGameCodes.add(7003);
        singleGameCodes.add(7008);
        singleGameCodes.add(7011);
        singleGameCodes.add(7012);
        singleGameCodes.add(7022);
        singleGameCodes.add(7013);
        singleGameCodes.add(7009);
        singleGameCodes.add(7010);
        singleGameCodes.add(7015);
        singleGameCodes.add(7016);
        singleGameCodes.add(7017);
        singleGameCodes.add(7018);
        singleGameCodes.add(7021);
        singleGameCodes.add(7023);
        singleGameCodes.add(7024);
        singleGameCodes.add(7025);
        singleGameCodes.add(7026);
    }

    protected WeakReference<Activity> gameHomeAct;
    /**
     * Null until onServiceConnected sets it, and null again after a disconnect or a handled binder
     * death.
     */
    Messenger messenger;
    private boolean debugEnabled = true;
    /**
     * True means the next bindRetryTask run may rebind once. False means the retry is spent, so
     * the next run gives up and wakes the waiters.
     */
    private AtomicBoolean retryPending = new AtomicBoolean(true);


    protected GameCenterSettings mGameCenterSettings;

    protected Context mContext;

    protected GameExitCallback mAppExitCallback;

    /**
     * Reset to false on each connection, and set to true once init answers, whether it succeeded
     * or failed.
     */
    boolean initialized = false;
    /**
     * Integer.MIN_VALUE means no resume or pause code is waiting to be replayed.
     */
    int pendingRequestCode = Integer.MIN_VALUE;

    /**
     * Static, so it is shared across instances. It is keyed by seq and cleared by destroy.
     */
    static LongSparseArray<ApiCallback> callbacks = new LongSparseArray<>();


    /**
     * Hooks the activity lifecycle first, so each resume and pause of a non-proxy activity reaches
     * onResume and onPause. These can fire before init finishes, a case doApiRequest absorbs with
     * pendingRequestCode.
     */
    protected GameCenterBase(Context context, GameCenterSettings settings) {
        LogUtils.log("GCInternal", "Hook init.");
        InstrumentationHook.init(context, new InstrumentationCallback() {

            @Override
            public void onActivityStop(Activity activity) {

            }

            @Override
            public void onActivityStart(Activity activity) {
            }

            @Override
            public void onActivityResume(Activity activity) {
                // ProxyActivity hosts the plugin's screens, so those screens are left out of the
                // game's resume and pause reports.
                if (!(activity instanceof ProxyActivity)) {
                    onResume(activity);
                    LogUtils.log("GCInternal", "onActivityResume::" + activity);
                }
            }

            @Override
            public void onActivityPause(Activity activity) {
                if (!(activity instanceof ProxyActivity)) {
                    onPause();
                    LogUtils.log("GCInternal", "onActivityPause::" + activity);
                }
            }

            @Override
            public void onActivityDestroy(Activity activity) {

            }

            @Override
            public void onActivityCreate(Activity activity) {

            }
        });
        serviceLock = new byte[0];
        initLock = new byte[0];
        mContext = context.getApplicationContext();
        mGameCenterSettings = settings;
        mHandler = new MainThreadHandler() {
            @Override
            public void handleMessage(Message msg) {
                // Handles only what 1 carrying Object[]{ApiCallback, ApiResult}, which the local
                // failure paths post. resultCode 1001 goes to onSuccess; any other code goes to
                // onFailure.
                if (1 == msg.what && null != msg.obj && msg.obj instanceof Object[]) {
                    Object[] objs = (Object[]) msg.obj;
                    ApiCallback apiCallback = (ApiCallback) objs[0];
                    ApiResult result = (ApiResult) objs[1];
                    if (null != apiCallback && null != result) {
                        if (1001 != result.resultCode) {
                            apiCallback.onFailure(result.resultMsg, result.resultCode);
                            return;
                        }
                        apiCallback.onSuccess(result.resultMsg);
                    }
                }
            }
        };
        debugEnabled = settings.isDebugModel;
        LogUtils.logInit(debugEnabled, "GameCenterSDK");


        // Three outcomes are checked here: failure throws, reinstall stops the running plugin
        // process before binding, and any other status binds directly.
        final int pluginLoaderInstallStatus = PluginLoader.installPlugin(context, "oppo_game_service.so",
                "oppo_game_service_203004.so");
        if (PluginLoader.INSTALL_STATUS_FAILED == pluginLoaderInstallStatus) {
            throw new RuntimeException("install game service failed!");
        }
        // Throws unless the current process name equals the package name, so only the app's main
        // process may construct this.
        if (!context.getApplicationInfo().packageName.equals(AppUtil.getCurrentProcessName(context))) {
            throw new RuntimeException("请参照接入文档只能在游戏主进程中调用init操作!");
        }
        if (PluginLoader.INSTALL_STATUS_REINSTALL == pluginLoaderInstallStatus) {
            AppUtil.exitSdkPluginProcess(context);
            LogUtils.log("GCInternal", "PluginLoader.INSTALL_STATUS_REINSTALL");
        }
        // Must follow the debugEnabled assignment, since the bind intent carries that value as
        // LOG_ENABLE.
        bindApiService(context);
    }

    /**
     * Tells the proxy service which plugin component to launch and which activity class to use for
     * plugin screens. BIND_AUTO_CREATE starts the service if needed, and the outcome arrives in
     * serviceConnection.
     */
    private void bindApiService(Context context) {
        LogUtils.log("GCInternal", "bindApiService");
        Intent intent = new Intent(context, ProxyApiService.class);
        intent.putExtra("PLUGIN_NAME", "oppo_game_service.so");
        intent.putExtra("LAUNCH_COMPONENT", "com.nearme.game.service.ui.service.ApiPluginService");
        intent.putExtra("PARAM_COMM_ACT_NAME", ProxyActivity.class.getName());
        intent.putExtra("LOG_ENABLE", debugEnabled);
        intent.putExtra("LOG_TAG", "GameCenterSDK");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Android throws IllegalArgumentException when the connection is not bound. That exception is
     * swallowed, so destroy can call this unconditionally.
     */
    final void unbindApiService() {
        if (null != mContext && null != serviceConnection) {
            try {
                mContext.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                if (LogUtils.sDebug) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These overloads pass null for the missing parts. With no callback no seq is registered, so
     * any reply is only logged.
     */
    void doApiRequest(int requestCode) {
        doApiRequest(requestCode, null, null);
    }

    void doApiRequest(int requestCode, ApiCallback apiCallback) {
        doApiRequest(requestCode, null, apiCallback);
    }

    void doApiRequest(int requestCode, Object params) {
        doApiRequest(requestCode, params, null);
    }

    /**
     * Works in two phases. On the caller's thread it defers an early resume or pause, builds the
     * request, enforces the single-game list and registers the callback. An executor task then
     * waits for init and a messenger and sends the request. Answers arrive in resultMessenger, or
     * through mHandler when the service stays unbound.
     */
    void doApiRequest(final int requestCode, final Object params, final ApiCallback apiCallback) {
        if (!initialized) {
            // Resume (7016) and pause (7017) are held back before init instead of being sent. Only
            // the latest is kept, so resume followed by pause leaves 7017, which onSuccess
            // replays.
            if (7016 == requestCode || 7017 == requestCode) {
                LogUtils.log("GCInternal", "receive resume or pause before init accomplish, request is " + requestCode);
                pendingRequestCode = requestCode;
                return;
            }
        }
        final ApiRequest apiRequest = new ApiRequest();
        apiRequest.requestCode = requestCode;
        if (null != params) {
            apiRequest.params = IOUtil.ObjectToByte(params);
        }
        LogUtils.log("GCInternal", "receive request " + apiRequest.requestCode);
        // The check runs on the caller's thread, so the exception reaches the caller before
        // anything is queued or registered.
        if (mGameCenterSettings.isSingleGame) {
            if (!singleGameCodes.contains(apiRequest.requestCode)) {
                throw new RuntimeException("单机游戏请勿调用登录、支付、退出引导之外的其他接口, requestCode = " + apiRequest.requestCode);
            }
        }
        if (null != apiCallback) {
            // The seq is the current time in ms plus the callback's hash, for example 5000 + 7 =
            // 5007. The reply is matched to its callback by this value.
            apiRequest.seq = System.currentTimeMillis() + apiCallback.hashCode();
            callbacks.put(apiRequest.seq, apiCallback);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    if (!ignoreInitCodes.contains(requestCode)) {
                        try {
                            // initialized is checked again under initLock because onSuccess sets
                            // it and notifies under that same lock. Without the recheck, this
                            // thread could start waiting after the notify and sleep until the
                            // timeout.
                            synchronized (initLock) {
                                // Init's answer or the timeout task wakes this thread; after a
                                // timeout the request goes on without init.
                                if (!initialized) {
                                    // Each waiting request schedules its own timeout. If init
                                    // answers first, the task finds initialized true and does
                                    // nothing.
                                    mHandler.postDelayed(initTimeoutTask, 5 * 1000);
                                    initLock.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The field is read once into a local, so a disconnect that clears it between the
                // null check and send cannot cause a null dereference.
                Messenger target = messenger;
                if (target == null) {
                    try {
                        synchronized (serviceLock) {
                            // A connection or bindRetryTask, once its retry is spent, wakes this
                            // wait.
                            if (messenger == null) {
                                // When a retry is pending, bindRetryTask rebinds after 1 s and
                                // gives up 1 s later, so with no connection this wait lasts about
                                // 2 s.
                                mHandler.postDelayed(bindRetryTask, 1 * 1000);
                                serviceLock.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Still null after the retry or an interrupt: the caller gets a not-bound
                    // failure instead of a silent drop.
                    target = messenger;
                    if (target == null) {
                        if (null != apiCallback) {
                            ApiResult apiResult = new ApiResult();
                            apiResult.resultCode = ApiResult.RESULT_CODE_SERVICE_NOT_BINDED;
                            apiResult.resultMsg = "service not binded.";
                            Object[] objs = new Object[2];
                            objs[0] = apiCallback;
                            objs[1] = apiResult;
                            Message msg = mHandler.obtainMessage(1);
                            msg.obj = objs;
                            mHandler.sendMessage(msg);
                        }
                        return;
                    }
                }
                Message msg = Message.obtain();
                msg.what = ProxyApiService.MSG_REQUEST;
                // replyTo routes the service's answer to resultMessenger, where the reply's seq
                // finds the callback.
                msg.replyTo = resultMessenger;
                Bundle bundle = new Bundle();
                bundle.putSerializable("request", apiRequest);
                msg.obj = bundle;
                try {
                    target.send(msg);
                    LogUtils.log("GCInternal", "send request to server " + apiRequest.requestCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts a plugin screen through ProxyActivity on an executor task. It waits for init as
     * doApiRequest does, but not for the service messenger, because the launch goes through an
     * Intent. When a callback is given, the Messenger passed in the Intent lets the answer come
     * back to resultMessenger.
     */
    void doStartPluginActivity(final Context context, final int requestCode, final ApiCallback apiCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String className = getTargetComponent(requestCode);
                LogUtils.log("GCInternal", "::doStartPluginActivity");
                if (!initialized) {
                    if (!ignoreInitCodes.contains(requestCode)) {
                        LogUtils.log("GCInternal", "::doStartPluginActivity:!intialized&&!initCheckIgnoreList.contains(requestCode)");
                        try {

                            synchronized (initLock) {
                                if (!initialized) {
                                    LogUtils.log("GCInternal", "::doStartPluginActivity:intialized = " + initialized);
                                    mHandler.postDelayed(initTimeoutTask, 5 * 1000);
                                    initLock.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Reached after the init timeout or an interrupt. The callback gets code
                        // 1010 and no activity is started.
                        if (!initialized) {
                            final String resultMsg = "start " + className + " failed, for init not accomplished.";
                            if (null != apiCallback) {
                                ApiResult result = new ApiResult();
                                result.resultCode = 1010;
                                result.resultMsg = resultMsg;
                                Object[] objs = new Object[2];
                                objs[0] = apiCallback;
                                objs[1] = result;
                                Message msg = mHandler.obtainMessage(1);
                                msg.obj = objs;
                                mHandler.sendMessage(msg);
                            }
                            LogUtils.log("GCInternal", resultMsg);
                            return;
                        }
                    }
                }
                Intent intent = new Intent(context, ProxyActivity.class);
                intent.putExtra("PLUGIN_NAME", "oppo_game_service.so");
                // The subclass supplies the simple class name, which is appended to a fixed
                // activity package of the plugin.
                intent.putExtra("LAUNCH_COMPONENT", "com.nearme.game.service.ui.activity." + className);

                if (null != apiCallback) {
                    // Uses the same seq scheme as doApiRequest. The seq, the request code and
                    // resultMessenger travel in the Intent, so a reply can carry that seq back.
                    long seq = System.currentTimeMillis() + apiCallback.hashCode();
                    intent.putExtra("key_seq", seq);
                    intent.putExtra("key_request_code", requestCode);
                    intent.putExtra("key_messager", resultMessenger);
                    if (null != callbacks) {
                        callbacks.put(seq, apiCallback);
                    }
                }


                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-activity context such as the application context.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                LogUtils.log("GCInternal", "::doStartPluginActivity context = " + context);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The single connection used by both bindApiService and unbindApiService, so an unbind
     * releases the same binding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.log("GCInternal", "onServiceConnected service = " + iBinder);
            messenger = new Messenger(iBinder);
            // Reset on every connection, so requests sent from now on wait for this connection's
            // init answer.
            initialized = false;
            // Wakes the requests parked on serviceLock; they then read the new messenger.
            synchronized (serviceLock) {
                LogUtils.log("GCInternal", "onServiceConnected release lock.");
                serviceLock.notifyAll();
            }
            // Re-arms the single bind retry for the next time the service is missing.
            retryPending.set(true);
            // 7001 is in ignoreInitCodes, so this init request goes out without waiting for init
            // itself.
            doApiRequest(7001, mGameCenterSettings, new ApiCallback() {
                @Override
                public void onSuccess(String resultMsg) {
                    LogUtils.log("GCInternal", "GC Init onSuccess");
                    synchronized (initLock) {
                        initialized = true;
                        initLock.notifyAll();
                    }
                    // Only a successful init replays a deferred resume or pause.
                    if (pendingRequestCode > Integer.MIN_VALUE) {
                        doApiRequest(pendingRequestCode);
                        pendingRequestCode = Integer.MIN_VALUE;
                    }
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    LogUtils.log("GCInternal", "GC Init onFailure");
                    // A failed init also sets initialized, so waiting requests go on at once
                    // instead of waiting out the 5 s timeout. The deferred code is not replayed on
                    // this path.
                    synchronized (initLock) {
                        initialized = true;
                        initLock.notifyAll();
                    }
                }
            });
            try {
                // A new recipient is made per connection, so its lastDeathTime starts at zero and
                // the first death on this binder is not throttled.
                iBinder.linkToDeath(new ServiceDeathRecipient(), 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.log("GCInternal", "onServiceDisconnected.");
            // Clearing the messenger makes new requests wait for a connection, or for the retry
            // to give up.
            messenger = null;
        }
    };
    /**
     * Receives replies as a Bundle holding an ApiResult under "result"; anything else is dropped.
     */
    Messenger resultMessenger = new Messenger(new MainThreadHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof Bundle)) {
                return;
            }
            Serializable serializable = ((Bundle) msg.obj).getSerializable("result");
            if (null == serializable || !(serializable instanceof ApiResult)) {
                return;
            }
            ApiResult result = (ApiResult) serializable;
            // Code 2001 tears the session down before any callback runs. destroy unbinds and stops
            // the plugin process, the game activities are finished, ExitActivity starts in a new
            // task, and then the app's exit callback is told.
            if (result.resultCode == 2001) {
                destroy();
                ActivityTracker.finishGameActivities();
                try {
                    Intent intent = new Intent();
                    intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
                    intent.setClass(mContext, ExitActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (mContext != null) {
                        mContext.startActivity(intent);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                LogUtils.log("GCInternal", "solveServerInvoke :: RESULT_CODE_EXIT_GAME");
                if (null != mAppExitCallback) {
                    mAppExitCallback.exitGame();
                }
            }
            // Only plugin activity launches and requests with a callback register a seq. Any other reply
            // finds no callback and is only logged.
            ApiCallback apiCallback = callbacks == null ? null : callbacks.get(result.seq);
            if (null != apiCallback) {
                if (1001 == result.resultCode) {
                    apiCallback.onSuccess(result.resultMsg);
                } else {
                    apiCallback.onFailure(result.resultMsg, result.resultCode);
                }
                // Removing the entry means each seq is answered once; a later reply with the same
                // seq finds nothing.
                callbacks.remove(result.seq);
            }
            LogUtils.log("GCInternal", "finish handle request " + result.requestCode);
        }
    });

    /**
     * Maps a request code to the activity class name that doStartPluginActivity launches.
     */
    protected abstract String getTargetComponent(int requestCode);

    /**
     * Empty arrays used only as monitors: serviceLock for waiting on a messenger, initLock for
     * waiting on init.
     */
    final byte[] serviceLock;
    final byte[] initLock;
    /**
     * Trace with no connection: a request at 0 s schedules this task for 1 s. That run takes the
     * pending retry, rebinds and reschedules itself for 2 s. The 2 s run finds retryPending false,
     * so it wakes the waiters, who fail as not bound, and re-arms the retry. If a connection
     * arrives first, messenger is set and the run does nothing.
     */
    final Runnable bindRetryTask = new Runnable() {
        @Override
        public void run() {
            synchronized (serviceLock) {
                if (messenger == null) {
                    if (retryPending.compareAndSet(true, false)) {
                        LogUtils.log("GCInternal", "retry bind service.");
                        bindApiService(mContext);
                        mHandler.postDelayed(this, 1000);
                    } else {
                        LogUtils.log("GCInternal", "waitService time out after retry release lock.");
                        serviceLock.notifyAll();
                        retryPending.set(true);
                    }


                }
            }
        }
    };

    // Rebinds at most once per second, and only while the game is in the foreground.
    class ServiceDeathRecipient implements IBinder.DeathRecipient {
        /**
         * Updated on every death, whether it was skipped or not. Deaths at t, t+0.5 s and t+1.2 s
         * therefore rebind only at t, because each later death comes less than 1 s after the one
         * before it.
         */
        private long lastDeathTime;

        @Override
        public void binderDied() {
            long now = System.currentTimeMillis();

            if ((now - lastDeathTime < 1000)) {
                lastDeathTime = now;
                return;
            }

            if (!AppUtil.isGameForground(mContext)) {
                lastDeathTime = now;
                return;
            }
            LogUtils.log("GCInternal", "::ChildProcessStatusListener:binderDied");
            messenger = null;
            bindApiService(mContext);
            lastDeathTime = now;

        }
    }

    /**
     * Each waiter schedules this task 5 s ahead, and it wakes them only if init still has not
     * answered. After that, doApiRequest sends anyway and doStartPluginActivity fails with 1010.
     */
    final Runnable initTimeoutTask = new Runnable() {
        @Override
        public void run() {
            synchronized (initLock) {
                if (!initialized) {
                    LogUtils.log("GCInternal", "do init timeout release lock.");
                    initLock.notifyAll();
                }
            }

        }
    };


    /**
     * Cancels any scheduled retry and timeout and drops the registered callbacks, so replies that
     * arrive afterwards are not delivered.
     */
    synchronized void destroy() {
        mHandler.removeCallbacks(bindRetryTask);
        mHandler.removeCallbacks(initTimeoutTask);
        callbacks.clear();
        if (mContext != null) {
            // The binding stays registered after a disconnect, so it is always released; an
            // unbound connection is ignored. The plugin process is stopped in either case.
            unbindApiService();
            AppUtil.exitSdkPluginProcess(mContext);
        }
    }

    /**
     * Keeps only the first resumed game activity, held weakly so it can still be collected. Every
     * resume sends 7016.
     */
    void onResume(Activity activity) {
        if (null == gameHomeAct) {
            gameHomeAct = new WeakReference<>(activity);
        }
        doApiRequest(7016);
    }

    void onPause() {
        doApiRequest(7017);
    }

    /**
     * Assigned once in the constructor. It carries the retry and timeout tasks and the local
     * result messages.
     */
    protected final Handler mHandler;
}
