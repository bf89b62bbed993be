/*
 * Holds one sharing channel's settings as a serializable bean: its display text, image and link
 * addresses, HTTP headers, and one SwitchSetting for each share event (copy, Weibo, tapping the
 * channel, success, failure, cancel). Every field is set and read through plain accessors, and no
 * method checks or derives a value. Object fields stay null until their setter is called, the
 * getters then return that null, and the two boolean flags start out false.
 */
package com.torsato.bean;

import java.io.Serializable;
import java.util.HashMap;

public class ShareChannel implements Serializable{
    /**
     * Fixed serial version; if it changes, instances serialized under the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -7843339873545101191L;

    private boolean enabled;
    private int sortOrder;
    private int type;
    private String title;// 标题
    private String content;// 文案内容
    private String imageUrl;//分享的图片地址
    private String label;// 标签
    private String label2;
    private String url;
    private String redirectUrl;//跳转的地址
    /**
     * Declared as HashMap, which is Serializable, rather than as the Map interface, which is not.
     * The reference is stored and returned as given, so changes made through the caller's map show
     * up here.
     */
    private HashMap<String, String> headers;

    /**
     * Each switch stays null until its setter runs, and its getter returns that null, so callers
     * must check before use.
     */
    private SwitchSetting onCopy;//点击复制时的开关
    private SwitchSetting onWeibo;//微博分享时的开关
    private SwitchSetting onSuccess;//分享成功时的开关
    private SwitchSetting onShare;//点击对应渠道时的开关
    private SwitchSetting onFailure;
    private SwitchSetting onCancel;
    /**
     * Stored as a primitive, so it reads false until set and can never hold null.
     */
    private boolean ready;

    private boolean cancelable = false;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnShare(SwitchSetting onShare) {
        this.onShare = onShare;
    }

    /**
     * The Boolean argument is auto-unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * 获取渠道标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnSuccess(SwitchSetting onSuccess) {
        this.onSuccess = onSuccess;
    }

    /**
     * 设置排序
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getContent() {
        return content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOnCopy(SwitchSetting onCopy) {
        this.onCopy = onCopy;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * 设置图片地址
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOnWeibo(SwitchSetting onWeibo) {
        this.onWeibo = onWeibo;
    }

    public String getUrl() {
        return this.url;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setOnFailure(SwitchSetting onFailure) {
        this.onFailure = onFailure;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setOnCancel(SwitchSetting onCancel) {
        this.onCancel = onCancel;
    }

    public SwitchSetting getOnShare(){
        return onShare;
    }

    public SwitchSetting getOnSuccess(){
        return onSuccess;
    }

    public SwitchSetting getOnCopy(){
        return onCopy;
    }

    public SwitchSetting getOnWeibo(){
        return onWeibo;
    }

    public SwitchSetting getOnFailure() {
        return onFailure;
    }

    public SwitchSetting getOnCancel() {
        return onCancel;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getReady() {
        return ready;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Returns the same map reference handed to setHeaders, or null if that was never called.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
