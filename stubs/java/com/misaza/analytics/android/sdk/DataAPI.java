// Stand-in for the analytics SDK's DataAPI: keeps and logs each tracked event with the registered properties merged in.
package com.misaza.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataAPI {
    private static final String TAG = "DataAPI";
    private static volatile DataAPI instance;
    public final String url, suffix;
    /** Each event as {event, properties, time}. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public volatile boolean protocolAgreed;
    private final Map<String, DataDynamicSuperProperties> superProps = new ConcurrentHashMap<>();
    private final Map<String, DataGameProperties> gameProps = new ConcurrentHashMap<>();

    private DataAPI(String url, String suffix) {
        this.url = url;
        this.suffix = suffix;
    }

    public static void initialDataApi(Context context, String url, String suffix) {
        instance = new DataAPI(url, suffix);
        Log.d(TAG, "init " + url + " " + suffix);
    }

    public static DataAPI sharedInstance(Context context) {
        return instance;
    }

    public void track(String event) {
        track(event, new JSONObject());
    }

    public void track(String event, JSONObject properties) {
        try {
            JSONObject props = new JSONObject();
            for (DataDynamicSuperProperties p : superProps.values()) merge(props, p.getDynamicSuperProperties());
            for (DataGameProperties p : gameProps.values()) merge(props, p.getGameProperties());
            merge(props, properties);
            JSONObject e = new JSONObject().put("event", event).put("properties", props).put("time", System.currentTimeMillis());
            events.add(e);
            Log.d(TAG, "track " + e);
        } catch (JSONException e) {
            Log.e(TAG, "track " + event + " failed: " + e);
        }
    }

    private static void merge(JSONObject to, JSONObject from) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            to.put(k, from.get(k));
        }
    }

    public void onAgreeProtocol() {
        protocolAgreed = true;
        Log.d(TAG, "agree protocol");
    }

    public void registerDynamicSuperProperties(String name, DataDynamicSuperProperties properties) {
        superProps.put(name, properties);
    }

    public void registerGameProperties(String name, DataGameProperties properties) {
        gameProps.put(name, properties);
    }
}
