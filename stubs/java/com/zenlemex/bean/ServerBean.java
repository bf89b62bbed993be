// Stand-in for the record SDK's ServerBean: the channel and device values it reports; toString gives them as JSON.
package com.zenlemex.bean;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServerBean {
    public final String channelName, channelId, appChannelId, deviceId;

    public ServerBean(String channelName, String channelId, String appChannelId, String deviceId) {
        this.channelName = channelName;
        this.channelId = channelId;
        this.appChannelId = appChannelId;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("channel_name", channelName);
        m.put("channel_id", channelId);
        m.put("app_channel_id", appChannelId);
        m.put("device_id", deviceId);
        return new JSONObject(m).toString();
    }
}
