/*
 * Hosts a full-screen WebViewController in a FrameLayout and keeps the intent's "url" extra in the
 * url field. Back first walks the page's own history and closes the activity only when none is
 * left.
 */
package com.torsato.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torsato.TorsaTo;
import com.torsato.browser.WebViewController;

/**
 * Base of the SDK's full-screen web pages. The game voice is closed while one is open.
 */
public class HuwActivity extends Activity {
    protected WebViewController webView;
    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        FrameLayout content = new FrameLayout(this);
        webView = new WebViewController(this);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);
        closeVoice(true);
    }

    /**
     * Does nothing when no game voice listener is set, so the page opens and closes the same way
     * without one.
     */
    private void closeVoice(boolean closed) {
        if (TorsaTo.getInstance().getGameVoiceListener() != null) {
            TorsaTo.getInstance().getGameVoiceListener().closeVoice(closed);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Reopens the voice before the web view is torn down and before the activity's own
        // teardown.
        closeVoice(false);
        webView.destroy();
        super.onDestroy();
    }
}
