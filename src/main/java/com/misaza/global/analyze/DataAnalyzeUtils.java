/*
 * Builds one JSON ticket from the SDK order, the receipt, the store order id and the source. It
 * tracks that ticket under a different event for each step of receipt handling: got from the
 * store, sent to the server, and answered by the server. The server step also adds the result and
 * the reason. A JSONException drops that one event after printing its stack trace, so tracking
 * never throws to the caller.
 */
package com.misaza.global.analyze;

import android.content.Context;

import com.misaza.global.domain.OrderResult;
import com.torsato.tracking.DataTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the store receipts of a payment to the analytics: received from the store, sent to the
 * server, and the server's verdict.
 */
public class DataAnalyzeUtils {

    private static JSONObject ticket(OrderResult order, String receipt, String orderId, String from) throws JSONException {
        JSONObject json = new JSONObject();
        // A null order gives an empty usdk_order, so the event is still tracked without an order.
        json.put("usdk_order", order == null ? "" : order.getHgOrderNum());
        json.put("receipt", receipt);
        json.put("store_order", orderId);
        json.put("from", from);
        return json;
    }

    /**
     * This method takes orderId before order, unlike the other two, so callers must mind the
     * argument order.
     */
    public static void getTicketFromSDK(Context context, String orderId, OrderResult order, String receipt, String from) {
        try {
            DataTracker.track(context, "u_p_ticket_sdk", ticket(order, receipt, orderId, from));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendTicketToServer(Context context, OrderResult order, String receipt, String orderId, String from) {
        try {
            DataTracker.track(context, "u_p_ticket_send", ticket(order, receipt, orderId, from));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getTicketFromServer(Context context, OrderResult order, String receipt, String orderId, String from, String result, String msg) {
        try {
            JSONObject json = ticket(order, receipt, orderId, from);
            json.put("result", result);
            json.put("reason", msg);
            DataTracker.track(context, "u_p_ticket_server", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
