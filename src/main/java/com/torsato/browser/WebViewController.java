/*
 * A WebView set up for the SDK's pages: JavaScript and DOM storage are on, pages are scaled to the
 * screen width, and zoom is turned off.
 */
package com.torsato.browser;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewController extends WebView {

    public WebViewController(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A plain WebViewClient keeps followed links loading inside this view instead of handing
        // them to another app.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        // Page scripts reach the bridge as window.torsato.
        addJavascriptInterface(new JsBridge(this), "torsato");
    }
}
