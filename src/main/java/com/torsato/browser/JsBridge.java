package com.torsato.browser;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.torsato.TorsaTo;
import com.torsato.bean.ShareInfo;
import com.torsato.config.AppUtil2;
import com.torsato.listener.IShareListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {


    private WebViewController webViewController;

    public JsBridge(WebViewController webViewController){

        this.webViewController = webViewController;
    }

    private void loadUrlOnMainThread(final String url){
        AppUtil2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(webViewController !=null)webViewController.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void goBack(){
        AppUtil2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(webViewController !=null)webViewController.goBack();
            }
        });
    }

    @JavascriptInterface
    public void close(){
        BrowserDialog.dismissDialog();
    }

    @JavascriptInterface
    public String get_e(){

        Activity activity = BrowserDialog.getActivity();
        if(activity!=null){

            return ParamsBuilder.buildDeviceParams(activity);
        }

       return "";
    }

    @JavascriptInterface
    public String get_d(String[] params){

        Activity activity = BrowserDialog.getActivity();
        if(activity != null){

            return ParamsBuilder.buildFilteredDeviceParams(activity, params);
        }
        return "";
    }

    @JavascriptInterface
    public String get_u(String[] params){

        return ParamsBuilder.buildUserRoleParams(params) ;
    }


    @JavascriptInterface
    public void share(final String callbackId,  String paramString) {

        Activity activity = BrowserDialog.getActivity();
        if(activity == null) return;

        try {

                JSONObject  jSONObject = new JSONObject(paramString);
                int p_type = jSONObject.getInt("p_type");
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setType(jSONObject.getInt("type"));
                shareInfo.setTitle(jSONObject.optString("title"));
                shareInfo.setText(jSONObject.optString("text"));
                shareInfo.setImagePath(jSONObject.optString("imageUrl"));
                shareInfo.setUrl(jSONObject.optString("url"));
                TorsaTo.getInstance().doShare(activity, p_type,  shareInfo, new IShareListener() {
                    @Override
                    public void onShareCancel(int p_type) {

                        loadUrlOnMainThread(String.format("javascript:jsCallback(%s, 'share', 'cancel')", callbackId));
                    }

                    @Override
                    public void onShareFailed(int p_type, String msg) {

                        loadUrlOnMainThread(String.format("javascript:jsCallback(%s, 'share', 'fail')", callbackId));
                    }

                    @Override
                    public void onShareSucceed(int p_type) {

                        loadUrlOnMainThread(String.format("javascript:jsCallback(%s, 'share', 'success')", callbackId));
                    }
                });


        } catch (JSONException e) {
            e.printStackTrace();
            loadUrlOnMainThread(String.format("javascript:jsCallback(%s, 'share', 'fail')", callbackId));
        }

    }
}
