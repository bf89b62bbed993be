/*
 * Loads a JSON object of channel and product settings from an asset and answers typed lookups on
 * it, where a missing key gives 0, "" or false from the opt readers. Channel id, name and third
 * channel id look in a private preferences file first, so values stored by updateChannel replace
 * the asset's from then on, across restarts. init must run before updateChannel, which writes
 * through the preferences handle that init sets. Before init, every lookup reads the empty object.
 */
package com.torsato.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The channel's settings from assets/torsato_config.json. A channel moved by updateChannel is kept
 * in SharedPreferences and wins over the asset.
 */
public class ChannelConfig {
    private static final String TAG = "torsato.cfg";
    private static final String CONFIG_FILE = "torsato_config.json";
    private static final String SP_NAME = "torsato_channel";
    private static final ChannelConfig instance = new ChannelConfig();

    private JSONObject config = new JSONObject();
    private SharedPreferences channelPrefs;
    private Context appContext;

    public static ChannelConfig getInstance() {
        return instance;
    }

    /**
     * Reads the asset once for the app; later calls keep what was read.
     */
    public synchronized void init(Context context) {
        // Checked by identity against the application context, so later calls from any activity of
        // the app return at once. appContext is set before the read, so a failed read is not tried
        // again.
        if (appContext == context.getApplicationContext()) {
            return;
        }
        appContext = context.getApplicationContext();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // The buffer is sized from available(), which is taken as the asset's full length, and
            // the loop covers reads that return fewer bytes than asked.
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            config = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            // On failure config keeps its earlier object, and the preferences handle below is
            // still set.
            Log.e(TAG, "config read failed:" + e.getMessage());
        }
        channelPrefs = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void updateChannel(int cid, String channelName, int thirdChannelId) {
        channelPrefs.edit().putInt("channelId", cid).putString("channelName", channelName)
                .putInt("thirdChannelId", thirdChannelId).apply();
    }

    public int getProductId() {
        return config.optInt("productId");
    }

    public int getChannelId() {
        // The stored value wins only if the key exists. For example, after updateChannel(12, ...)
        // this returns 12 whatever the asset says; otherwise it returns the asset's channelId, or
        // 0.
        return channelPrefs != null && channelPrefs.contains("channelId") ? channelPrefs.getInt("channelId", 0) : config.optInt("channelId");
    }

    public String getChannelName() {
        return channelPrefs != null && channelPrefs.contains("channelName") ? channelPrefs.getString("channelName", "") : config.optString("channelName");
    }

    public int getThirdChannelId() {
        return channelPrefs != null && channelPrefs.contains("thirdChannelId") ? channelPrefs.getInt("thirdChannelId", 0) : config.optInt("thirdChannelId");
    }

    public int getThirdPayChannelId() {
        return config.optInt("thirdPayChannelId");
    }

    public int getSubChannelId() {
        return config.optInt("subChannelId");
    }

    public String getProjectId() {
        return config.optString("projectId");
    }

    public String getChannelSdkVersion() {
        return config.optString("channelSdkVersion");
    }

    public boolean isHasExitDialog() {
        return config.optBoolean("hasExitDialog");
    }

    public String getDataTrackUrl() {
        return config.optString("dataTrackUrl");
    }

    public String getApiUrl() {
        return config.optString("apiUrl");
    }

    /**
     * Null for a key the config does not have.
     */
    public String getCustomParams(String key) {
        JSONObject params = config.optJSONObject("customParams");
        // A present non-string value comes back as text, e.g. 5 as "5".
        return params == null || !params.has(key) ? null : params.optString(key);
    }

    /**
     * The plug-ins' init params.
     */
    public Map<String, Object> getPluginParams() {
        // A new map is built each call with the raw JSON values, so nested objects stay JSONObject
        // or JSONArray; with no pluginParams the map is empty.
        Map<String, Object> map = new HashMap<>();
        JSONObject params = config.optJSONObject("pluginParams");
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, params.opt(key));
            }
        }
        return map;
    }
}
