/*
 * Holds the uid, username, channel id and channel name of one account, set one by one through
 * setters.
 */
package com.torsato.bean;

/**
 * The account the server offers to switch to at login.
 */
public class SwitchLoginUser {
    private String uid;
    private String username;
    private String channelId;
    private String channelName;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
