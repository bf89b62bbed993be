/*
 * Shows the parent web activity locked to portrait, with the web view sized for a portrait screen,
 * and loads the inherited url with a Referer header. onCreate runs the parent setup first, forces
 * portrait, adjusts the layout params and only then starts loading.
 */
package com.torsato.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.torsato.config.AppUtil;
import com.torsato.config.DeviceHelper;

import java.util.HashMap;
import java.util.Map;

public class HupActivity extends HuwActivity {


    /**
     * The page's own url is sent as its Referer header.
     */
    private void loadUrlWithReferer(){
        Map<String,String> header = new HashMap<>();
        header.put("Referer", url);
        webView.loadUrl(url,header);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        int screenWidth = DeviceHelper.getInstance(this).getScreenWidth();
        int screenHeight = DeviceHelper.getInstance(this).getScreenHeight();
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        //屏幕仍为横向尺寸时交换宽高，按竖屏布局
        if (screenWidth > screenHeight) {
            // Example: a 1920x1080 reading with a 60-pixel status bar gives width 1080 and height
            // 1860. A reading that is already portrait leaves the params as they were.
            layoutParams.width = screenHeight;
            layoutParams.height = screenWidth - AppUtil.getStatusBarHeight(this) ;
        }
        webView.setLayoutParams(layoutParams);
        loadUrlWithReferer();
    }


}
