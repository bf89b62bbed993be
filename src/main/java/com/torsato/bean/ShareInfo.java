/*
 * Carries one share request's content: its text, title, image path, URL, audio URL and
 * mini-program target, plus an open map of extra key/value pairs. The type field is meant for the
 * TYPE_ constants, but setType accepts any int and nothing here checks it.
 */
package com.torsato.bean;

import java.util.HashMap;
import java.util.Map;

public class ShareInfo {
    /**
     * These codes are meant for type. Since the field defaults to 0, a new instance matches none
     * of them until setType is called.
     */
    public final static int TYPE_TEXT = 1;
    public final static int TYPE_IMAGE = 2;
    public final static int TYPE_AUDIO = 3;
    private int type;
    private String text;
    private String title;
    private String imagePath;
    private String url;
    private String miniProgramAppId;
    private String miniProgramPath;
    private String appName;
    /**
     * Final and created with each instance, so it is never null; getExtra returns this live map,
     * and changes made through it alter this object.
     */
    private final Map<String, Object> extra = new HashMap<>();

    private String audioUrl;

    public ShareInfo() {

    }

    /**
     * Sets only text and image path; the other strings stay null and type stays 0.
     */
    public ShareInfo(String text, String imagePath) {
        this.text = text;
        this.imagePath = imagePath;
    }

    public String getAppName() {
        return appName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getMiniProgramAppId() {
        return miniProgramAppId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Follows HashMap rules, so a repeated key replaces its earlier value, and null keys and
     * values are accepted.
     */
    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }

    /**
     * Does nothing if the key is absent.
     */
    public void removeExtra(String key) {
        extra.remove(key);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMiniProgramAppId(String miniProgramAppId) {
        this.miniProgramAppId = miniProgramAppId;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
