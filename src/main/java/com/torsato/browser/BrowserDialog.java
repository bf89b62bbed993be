/*
 * Shows a full-screen dialog that wraps a WebStatusView and loads a page chosen by the server for
 * a requested url. open() closes any dialog still showing, records the activity and the new
 * instance in static fields, and shows it. onCreate builds the view and web clients, then loadPage
 * checks the network and asks SdkFlowManager for a ToolbarConfig. On success it adds the toolbar
 * buttons and loads the config url through interceptUrl on the main thread; on failure it reports
 * to the IBrowserCallback and closes after one second. The static fields are read by JsBridge and
 * cleared on dismissal or detach.
 */
package com.torsato.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsato.config.AppUtil;
import com.torsato.config.ResUtil;
import com.torsato.api.SdkFlowManager;
import com.torsato.listener.IBrowserCallback;
import com.torsato.listener.ResultCallback;
import com.torsato.tracking.DataTracker;

public class BrowserDialog extends Dialog implements DialogActions{

    private WebViewController webView;
    private WebStatusView webLayout;
    /**
     * JSON device parameters appended as a data query value; set only when the toolbar config
     * status is 1.
     */
    private String extraData;
    /**
     * Host of the config url; only links to this host get extraData appended.
     */
    private String extraDataHost;
    private Handler handler = new Handler();
    /**
     * The dialog that dismissDialog closes; cleared there and in onDetachedFromWindow.
     */
    private static BrowserDialog current;
    /**
     * Activity from the latest open(); JsBridge reads it through getActivity() to build
     * parameters. It is null once the dialog is dismissed or detached.
     */
    private static Activity activity;
    private final String url;
    private IBrowserCallback callback;

    /**
     * Entry is tracked before the dialog is built, so it is recorded even if creating or showing
     * throws; such exceptions are printed and swallowed.
     */
    public static void open(Activity activity, final String url, final IBrowserCallback callback) {

        DataTracker.trackBrowserEnter(activity, url);

        try{

            // A dialog still on screen is closed first, so only the newest one stays open.
            if( BrowserDialog.current != null &&  BrowserDialog.current.isShowing()==true){

                BrowserDialog.current.dismiss();
            }
            BrowserDialog.activity  = activity;
            BrowserDialog.current = new BrowserDialog(activity,url, callback);
            BrowserDialog.current.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * With no active network, shows the network error view and reports failure without querying.
     * Otherwise it shows loading and queries the toolbar config; success is tracked as result "1"
     * before the view work is posted to the main thread.
     */
    private void loadPage(final String url){
        if(isNetworkAvailable(this.getContext())==false){  //网络是否在线

            this.webLayout.showNetworkError();

            this.onLoadFailed(url, "手机网络未打开");

            return;
        }

        webLayout.showLoading();
        SdkFlowManager.getInstance().queryWebToolbar(this.getContext(), url, new ResultCallback() {
            @Override
            public void onSuccess(final ToolbarConfig config) {

                DataTracker.trackBrowserResult(BrowserDialog.this.getContext(),url, "1", "success");


                AppUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Device parameters are built only when status is 1 and an activity is
                        // still recorded; otherwise extraData keeps its earlier value, null for a
                        // new dialog.
                        if(config.getStatus() == 1 && activity!=null) extraData = ParamsBuilder.buildDeviceParams(activity);
                        // The host comes from the config url, so extra data is attached only to
                        // links on that host, starting with the config url itself.
                        extraDataHost = Uri.parse(config.getUrl()).getHost();

                        // webLayout is null after detach, so buttons are skipped if the dialog
                        // closed while the query ran.
                        if(webLayout!=null){

                            for(ToolbarConfig.ButtonItem buttonItem: config.getButtons()){
                                webLayout.addButton(buttonItem);
                            }
                        }
                        // The config url is loaded instead of the requested one; if its scheme is
                        // not http or https, nothing loads and the loading view stays.
                        interceptUrl(config.getUrl());
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {

                // The server's failure message is passed on unchanged.
                onLoadFailed(url, msg);
            }
        });
    }

    /**
     * Waits one second before tracking result "0", notifying the callback and closing, leaving the
     * error view on screen for that time.
     */
    private void onLoadFailed(final String url, final String msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataTracker.trackBrowserResult(BrowserDialog.this.getContext(),url, "0", msg);
                if(callback != null) callback.onFailed(url, msg);
                dismissDialog();

            }
        }, 1000);
    }

    /**
     * Returns false when there is no active network; otherwise returns whether that network
     * reports itself available.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    //http(s)链接在本窗口加载，有附加数据时只拼接到服务器给出页面所在主机的链接
    private boolean interceptUrl(String url) {
        if(webView == null) return false;

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        if ("http".equals(scheme) || "https".equals(scheme)) {
            if(extraData!=null && TextUtils.equals(uri.getHost(), extraDataHost)){
                if (url.contains("?")) {
                    webView.loadUrl(url + "&data=" + extraData);
                } else {
                    webView.loadUrl(url + "?&data=" + extraData);
                }

            }else{
                webView.loadUrl(url);
            }
            return true;
        }
        return false;
    }


    /**
     * Null when no dialog is open or after it was dismissed or detached.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * Closes the current dialog and clears both statics only if it is showing; otherwise it does
     * nothing.
     */
    public static void dismissDialog(){
        try{
            if(current != null && current.isShowing()==true){
                current.dismiss();
                current = null;
                activity = null;
            }

        }catch(Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void show() {
        super.show();
        // Setting the layout after super.show() makes the dialog window fill the screen in both
        // directions.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BrowserDialog(Context context, String url, IBrowserCallback callback) {
        // Uses the HuThemeCustomDialog style, resolved by name through ResUtil.
        super(context, ResUtil.getStyleId(context, "HuThemeCustomDialog"));
        this.url = url;
        this.callback = callback;
        setupWindow();


    }

    private void setupWindow() {
        // requestWindowFeature must run before any content is set, which is why setupWindow is
        // called from the constructor and not from onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The full-screen flag hides the status bar, the transparent background leaves all visible
        // content to the WebStatusView, and touches outside do not cancel the dialog.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN    ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void share() {

        // Calls the page's own share() JavaScript function; does nothing before onCreate creates
        // the web view.
        if(webView!=null) webView.loadUrl("javascript:share()");
    }

    @Override
    public void close() {
        dismissDialog();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the web view whenever it exists, so the back key does not close the dialog
        // here.
        if(webView != null) {
            webView.goBack();
        }else{
            dismissDialog();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webLayout = new WebStatusView(this.getContext(),this, this.url);

        webView = webLayout.getWebView();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Any page start hides the status overlay, including pages loaded after an error.
                if(webLayout!=null) webLayout.hide();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String url) {
                super.onReceivedError(webView, errorCode, description, url);
                // Load errors switch the overlay to its page-lost state.
                if(webLayout!=null) webLayout.showPageLost();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // SSL errors get the default WebViewClient handling.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links are loaded in this web view by interceptUrl and consumed.
                // Other schemes, or any link once the web view is cleared, fall back to the
                // default decision.
                if (interceptUrl(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        setContentView(webLayout);

        // Loading starts only after both clients are set, so the first page passes through them.
        this.loadPage(this.url);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Runs on any dismissal, whether through dismissDialog, close or the system. It destroys
        // the web view and clears both statics.
        if(webView != null){
            webView.destroy();
        }
        webLayout = null;
        webView = null;
        current = null;
        activity = null;

    }


}
