/*
 * Wraps a payment listener so that each result is handled on the main thread, tracked through
 * DataTracker, passed to the AFTER_PAY plugin node with the matching cached order, and, for
 * failures and successes, saved as a JSON statistics record. Outside single-pay mode, results go
 * straight to the wrapped delegate. In single-pay mode they go to the listener held by TorsaTo
 * instead, and a success starts delayed server queries through SdkFlowManager.checkPayResult.
 * Those queries repeat every 3000 ms while the status stays ongoing. The instance field checkCount
 * tracks that polling and is reset to 0 on each path that ends it.
 */
package com.torsato.listener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.common.PluginNode;
import com.torsato.common.PluginStatus;
import com.torsato.common.PluginUtils;
import com.torsato.config.AppUtil;
import com.torsato.config.GameDataManager;
import com.torsato.config.OrderCache;
import com.torsato.config.SoidStore;
import com.torsato.config.StatisticsStore;
import com.torsato.error.ErrorUtils;
import com.torsato.api.SdkFlowManager;
import com.torsato.tracking.DataTracker;

import org.json.JSONObject;

public class PayListenerWrapper implements IPayListener {

    private static String TAG = "frameLib.PL";
    /**
     * Status from checkPayResult that keeps polling alive; any other failure status ends polling
     * at once.
     */
    private static final int STATUS_ONGOING = 2;

    /**
     * With 10 and 3000 ms, one round is the first query plus at most 10 rechecks. An eleventh
     * ongoing answer is reported as a failure after one more 3000 ms delay.
     */
    private final int MAX_CHECK_COUNT = 10;
    private final int CHECK_DELAY_MS = 3000;

    private IPayListener delegate = null;
    /**
     * Recheck counter for the current polling round. It is set to 0 when a round starts from
     * onSuccess and on every exit: success, hard failure, exhausted attempts, or a role or user
     * change.
     */
    private int checkCount = 0;
    public PayListenerWrapper(IPayListener payListener) {
        this.delegate = payListener;
    }

    /**
     * Returns the first cached order that matches, or null when OrderCache.orders is null, empty
     * or has no match. A non-empty soId matches on the SDK order id; otherwise cpoId matches on
     * the CP order id. Cancel and failure pass "" and so match by cpoId.
     */
    private OrderInfo findOrder(String soId, String cpoId) {
        OrderInfo result = null;
        if (OrderCache.orders != null && OrderCache.orders.size() > 0) {
            for (OrderInfo orderInfo : OrderCache.orders) {
                if (!TextUtils.isEmpty(soId)) {
                    if (orderInfo != null && orderInfo.getSdkOrderId().equals(soId)) {
                        result = orderInfo;
                        break;
                    }
                } else {
                    if (orderInfo != null && orderInfo.getCpOrderId().equals(cpoId)) {
                        result = orderInfo;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Issues one server query. tmpRoleId is the role captured when polling began, and each recheck
     * compares the current role against it.
     */
    private void checkPayStatus(final String tmpRoleId, final String soId, final String cpoId) {

        Log.d(TAG, "cspr");

        SdkFlowManager.getInstance().checkPayResult(
                GameDataManager.getInstance().getActivity(),
                soId,
                cpoId,
                new ISinglePayListener() {

                    @Override
                    public void onFailed(String soId, String cpoId, int status) {

                        if (status == STATUS_ONGOING) {
                            //检查一下次数，没到达最大次数则继续检查
                            Log.d(TAG, "cspr...ongoing");
                            // Each recheck is scheduled on the main looper, so the counter and the
                            // query run on the main thread.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Incremented before the comparison, so rechecks see counts 1
                                    // through 10, and the eleventh ongoing answer falls to the
                                    // else branch.
                                    checkCount++;
                                    if (checkCount <= MAX_CHECK_COUNT) {
                                        Log.d(TAG, "cspr...do check again");
                                        RoleInfo tmpRoleInfo = GameDataManager.getInstance().getRoleInfo();
                                        // Polling stops quietly, with the order saved but no
                                        // listener called, when no user is logged in, the current
                                        // role id is empty, or it differs from tmpRoleId. If
                                        // tmpRoleId was null, equals never matches, so polling
                                        // stops at the first recheck.
                                        if (GameDataManager.getInstance().getUserInfo() == null
                                                || !(tmpRoleInfo != null && !TextUtils.isEmpty(tmpRoleInfo.getRoleId())
                                                && tmpRoleInfo.getRoleId().equals(tmpRoleId))) {
                                            checkCount = 0;
                                            SoidStore.getInstance().saveOrder(soId, cpoId);
                                            return;
                                        }
                                        checkPayStatus(tmpRoleId, soId, cpoId);
                                    } else {
                                        Log.d(TAG, "cspr...check finish");
                                        checkCount = 0;
                                        // After 10 rechecks, the ongoing status is reported as a
                                        // failure. When no single-pay listener is set, the order
                                        // is not saved either.
                                        if (TorsaTo.getInstance().getSinglePayListener() != null) {
                                            Log.d(TAG, "cspr...check finish,onFailed,return");
                                            SoidStore.getInstance().saveOrder(soId, cpoId);
                                            TorsaTo.getInstance().getSinglePayListener().onFailed(soId, cpoId, status);
                                        }
                                    }
                                }
                            }, CHECK_DELAY_MS);

                        } else {
                            // A status other than 2 ends polling without retrying. The order is
                            // saved and the status passed on only when a single-pay listener
                            // exists.
                            Log.d(TAG, "=>cspr...onFailed,return");
                            //资金付款状态报错，则终止检查
                            checkCount = 0;
                            if (TorsaTo.getInstance().getSinglePayListener() != null) {
                                SoidStore.getInstance().saveOrder(soId, cpoId);
                                TorsaTo.getInstance().getSinglePayListener().onFailed(soId, cpoId, status);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String soId, String cpoId, String receiptData) {
                        Log.d(TAG, "cspr...onSuccess");
                        checkCount = 0;

                        // A success with a receipt is passed to the single-pay listener. With an
                        // empty receipt, only the SDK order id is stored and no listener is
                        // called.
                        if (!TextUtils.isEmpty(receiptData)) {
                            if (TorsaTo.getInstance().getSinglePayListener() != null) {
                                Log.d(TAG, "cspr...onSuccess,return");
                                SoidStore.getInstance().saveOrder(soId, cpoId);
                                TorsaTo.getInstance().getSinglePayListener().onSuccess(soId, cpoId, receiptData);
                            }

                        } else {
                            Log.d(TAG, "cspr...onSuccess status key is empty");
                            SoidStore.getInstance().saveSdkOrder(soId);
                        }
                    }
                });
    }

    @Override
    public void onCancel(final String cpoId) {
        Log.d(TAG, "onCancel");
        // Outside single-pay mode the delegate gets the cancel. In single-pay mode the single-pay
        // listener gets onFailed with an empty soId and status -99999.
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Activity act = GameDataManager.getInstance().getActivity();
                DataTracker.trackPayBackMsg(act,
                        null,
                        "0",
                        "cancel");
                if (!GameDataManager.getInstance().isSinglePayMode()) {
                    delegate.onCancel(cpoId);
                }  else {
                    if (TorsaTo.getInstance().getSinglePayListener() != null) {
                        TorsaTo.getInstance().getSinglePayListener().onFailed(
                                "",
                                cpoId,
                                -99999);
                    }
                }

                // Plugin errors are only logged, so they never reach the caller.
                try {
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY,
                            act,
                            PluginStatus.PAY_CANCEL,
                            cpoId,
                            findOrder("", cpoId));
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });

    }

    @Override
    public void onFailed(final String cpoId, final String msg) {
        Log.d(TAG, "onFailed, msg:" + msg);
        // Routes the failure like onCancel, with the failure text passed to the tracker and the
        // plugin.
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Activity act = GameDataManager.getInstance().getActivity();
                DataTracker.trackPayBackMsg(act,
                        null,
                        "0",
                        msg);

                if (!GameDataManager.getInstance().isSinglePayMode()) {
                    delegate.onFailed(cpoId, msg);
                } else  {
                    if (TorsaTo.getInstance().getSinglePayListener() != null) {
                        TorsaTo.getInstance().getSinglePayListener().onFailed("", cpoId, -99999);
                    }
                }

                try {
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY,
                            act,
                            PluginStatus.PAY_FAILED,
                            cpoId,
                            msg,
                            findOrder("", cpoId));

                    // 保存统计数据
                    JSONObject statisObj = new JSONObject();
                    // Builds {"action":"pay","info":{status,msg,cpOrderId,timestamp}} and saves
                    // the same string as both a record and statistics. If invokePlugin throws,
                    // nothing is saved.
                    statisObj.put("action", "pay");
                    JSONObject infoObj = new JSONObject();
                    infoObj.put("status", "failed");
                    infoObj.put("msg", msg);
                    infoObj.put("cpOrderId", cpoId);
                    infoObj.put("timestamp", System.currentTimeMillis());
                    statisObj.put("info", infoObj);
                    //save data
                    StatisticsStore.getInstance(act).saveRecord(statisObj.toString());

                    // 保存统计数据
                    StatisticsStore.getInstance(act).saveStatistics(statisObj.toString());
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override
    public void onSuccess(final String soId, final String cpoId, final String msg) {
        Log.d(TAG, "onSuccess");
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Activity act = GameDataManager.getInstance().getActivity();
                DataTracker.trackPayBackMsg(act,
                        null,
                        "1",
                        "success");

                // With a null delegate, neither mode forwards anything, but tracking, the plugin
                // and statistics still run.
                if (delegate != null) {
                    if (!GameDataManager.getInstance().isSinglePayMode()) {
                        // The pay state is reset to 0 before the delegate is told of success.
                        GameDataManager.getInstance().setPayState(0);
                        delegate.onSuccess(soId, cpoId, msg);
                    } else {
                        // In single-pay mode success is not passed on directly. After 3000 ms the
                        // server is queried, but only if a user is still logged in. The role id
                        // read then (null before any role is set) is the one every later query
                        // must still match.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If no user is logged in when the delay ends, no query is made
                                // and no listener hears of this payment.
                                if (GameDataManager.getInstance().getUserInfo() != null) {
                                    // Starts a fresh round, so leftover counts from an earlier
                                    // round do not shorten this one.
                                    checkCount = 0;
                                    RoleInfo roleInfo = GameDataManager.getInstance().getRoleInfo();
                                    String tmpRoleId = roleInfo == null ? null : roleInfo.getRoleId();
                                    checkPayStatus(tmpRoleId, soId, cpoId);
                                }
                            }
                        }, CHECK_DELAY_MS);
                    }
                }

                try {
                    // findOrder gets a non-empty soId here, so matching is by SDK order id rather
                    // than CP order id.
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY,
                            act,
                            PluginStatus.PAY_SUCCESS,
                            cpoId,
                            findOrder(soId,cpoId));

                    // 保存统计数据
                    JSONObject statisObj = new JSONObject();
                    // Same JSON shape as the failure record, but with sdkOrderId in place of msg.
                    statisObj.put("action", "pay");
                    JSONObject infoObj = new JSONObject();
                    infoObj.put("status", "success");
                    infoObj.put("sdkOrderId", soId);
                    infoObj.put("cpOrderId", cpoId);
                    infoObj.put("timestamp", System.currentTimeMillis());
                    statisObj.put("info", infoObj);
                    //save data
                    StatisticsStore.getInstance(act).saveRecord(statisObj.toString());

                    // 保存统计数据
                    StatisticsStore.getInstance(act).saveStatistics(statisObj.toString());
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }
}
