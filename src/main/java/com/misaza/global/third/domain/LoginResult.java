/*
 * Carries a sign-in to OnLoginListener.onLoginSucceed. The channel is fixed at construction, while
 * uid, username, token and open id stay null until they are set.
 */
package com.misaza.global.third.domain;

import com.misaza.global.third.ThirdChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * A channel sign-in: the channel's user, its token, and any extra values the channel gives.
 */
public class LoginResult {
    private final ThirdChannel channel;
    private String uid;
    private String username;
    private String accessToken;
    private String openId;
    /**
     * Extras keep one value per key, and putExtra replaces a duplicate. getExtras returns this
     * same map, so changes made through it are seen here.
     */
    private final Map<String, String> extras = new HashMap<>();

    public LoginResult(ThirdChannel channel) {
        this.channel = channel;
    }

    public ThirdChannel getChannel() {
        return channel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
