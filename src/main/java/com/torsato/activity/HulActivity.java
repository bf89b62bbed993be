/*
 * Runs the parent web activity's setup, then sizes the inherited web view to the full screen width
 * and height from DeviceHelper and loads the inherited url.
 */
package com.torsato.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.torsato.config.DeviceHelper;

public class HulActivity extends HuwActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = DeviceHelper.getInstance(this).getScreenWidth();
        layoutParams.height = DeviceHelper.getInstance(this).getScreenHeight();
        webView.setLayoutParams(layoutParams);
        webView.loadUrl(url);
    }
}
