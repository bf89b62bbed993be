/*
 * Methods that page JavaScript can call on a web view, each marked @JavascriptInterface.
 * Navigation calls are moved to the main thread before touching the WebViewController. The
 * parameter getters return JSON strings from ParamsBuilder, using the activity held by
 * BrowserDialog. share() forwards a JSON request to TorsaTo and reports the outcome back by
 * calling the page's jsCallback function.
 */
package com.torsato.browser;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.torsato.TorsaTo;
import com.torsato.bean.ShareInfo;
import com.torsato.config.AppUtil;
import com.torsato.listener.IShareListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {


    private WebViewController webViewController;

    public JsBridge(WebViewController webViewController){

        this.webViewController = webViewController;
    }

    /**
     * JavascriptInterface methods run off the main thread, so web view calls are posted to it.
     */
    private void loadUrlOnMainThread(final String url){
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(webViewController !=null)webViewController.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void goBack(){
        AppUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(webViewController !=null)webViewController.goBack();
            }
        });
    }

    @JavascriptInterface
    public void close(){
        // Closes the dialog held in BrowserDialog's static field.
        BrowserDialog.dismissDialog();
    }

    /**
     * Returns the full device parameter JSON, or an empty string when no dialog activity is
     * recorded.
     */
    @JavascriptInterface
    public String get_e(){

        Activity activity = BrowserDialog.getActivity();
        if(activity!=null){

            return ParamsBuilder.buildDeviceParams(activity);
        }

       return "";
    }

    /**
     * Returns only the requested keys of the extended device set, or an empty string without an
     * activity.
     */
    @JavascriptInterface
    public String get_d(String[] params){

        Activity activity = BrowserDialog.getActivity();
        if(activity != null){

            return ParamsBuilder.buildFilteredDeviceParams(activity, params);
        }
        return "";
    }

    /**
     * Returns account and role values for the requested keys; it needs no activity.
     */
    @JavascriptInterface
    public String get_u(String[] params){

        return ParamsBuilder.buildUserRoleParams(params) ;
    }


    @JavascriptInterface
    public void share(final String callbackId,  String paramsJson) {

        Activity activity = BrowserDialog.getActivity();
        // Without an activity nothing is shared and jsCallback is never called.
        if(activity == null) return;

        try {

                JSONObject json = new JSONObject(paramsJson);
                // p_type and type are required; a missing or non-integer value throws
                // JSONException and reports "fail". Missing text fields become empty strings
                // through optString.
                int shareType = json.getInt("p_type");
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setType(json.getInt("type"));
                shareInfo.setTitle(json.optString("title"));
                shareInfo.setText(json.optString("text"));
                shareInfo.setImagePath(json.optString("imageUrl"));
                shareInfo.setUrl(json.optString("url"));
                TorsaTo.getInstance().doShare(activity, shareType,  shareInfo, new IShareListener() {
                    @Override
                    public void onShareCancel(int channelId) {

                        // callbackId is inserted unquoted, so it reaches the page as a JavaScript
                        // expression; for example, "7" becomes javascript:jsCallback(7, 'share',
                        // 'cancel').
                        loadUrlOnMainThread(String.format("javascript:jsCallback(%s, 'share', 'cancel')", callbackId));
                    }

                    @Override
                    public void onShareFailed(int channelId, String msg) {

                        loadUrlOnMainThread(String.format("javascript:jsCallback(%s, 'share', 'fail')", callbackId));
                    }

                    @Override
                    public void onShareSucceed(int channelId) {

                        loadUrlOnMainThread(String.format("javascript:jsCallback(%s, 'share', 'success')", callbackId));
                    }
                });


        } catch (JSONException e) {
            e.printStackTrace();
            loadUrlOnMainThread(String.format("javascript:jsCallback(%s, 'share', 'fail')", callbackId));
        }

    }
}
