// Stand-in for the record SDK's ConfigSDK: holds the ids RecordSDK derives at init and the ads JSON it is given.
package com.zenlemex.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ConfigSDK {
    private static final ConfigSDK instance = new ConfigSDK();
    private volatile String deviceId = "", customerUserId = "", adsJson = "";

    public static ConfigSDK instance() {
        return instance;
    }

    // The device id is generated once and kept, so it stays the same across runs.
    public void init(Context context, String channelId) {
        SharedPreferences sp = context.getSharedPreferences("zenlemex_record", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        customerUserId = channelId + "_" + id;
    }

    public void setAdsJson(String json) {
        adsJson = json;
    }

    public String getAdsJson() {
        return adsJson;
    }

    public String getCusetomerUserId() {
        return customerUserId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
