/*
 * Holds the user's fields with plain getters and setters. Setting token here does not change
 * TokenHolder.accessToken, which is the token ApiClient sends.
 */
package com.torsato.bean;

/**
 * The signed-in SDK user: its id, name, session token and channel token.
 */
public class UserInfo {
    private String uid;
    private String username;
    private String token;
    private String channelToken;
    private String serverMessage;
    /**
     * Boxed and starting false, so getIsFirstLogin returns false until set, but null after
     * setIsFirstLogin(null); check before unboxing.
     */
    private Boolean isFirstLogin = false;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public Boolean getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(Boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }
}
