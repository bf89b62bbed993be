/*
 * Shows the channel name as white text centred on a black screen, then after 1.5 seconds on the
 * main thread reports the splash end to the flow manager and hands control to the subclass through
 * onSplashStop.
 */
package com.torsato;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.torsato.api.SdkFlowManager;
import com.torsato.config.ChannelConfig;

/**
 * The SDK's splash: shown for a moment, reported to the server when it ends, then onSplashStop
 * lets the game go on.
 */
public abstract class SdkSplashActivity extends Activity {
    private static final long SPLASH_MS = 1500L;

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config must be loaded here because the splash text reads the channel name from it on
        // the next lines.
        ChannelConfig.getInstance().init(this);
        TextView splash = new TextView(this);
        splash.setText(TorsaTo.getInstance().getChannelName());
        splash.setGravity(Gravity.CENTER);
        splash.setTextColor(Color.WHITE);
        splash.setBackgroundColor(Color.BLACK);
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                // The report is made before onSplashStop, so it still goes out if the subclass
                // finishes this activity in that callback.
                SdkFlowManager.getInstance().reportSplashEnd(SdkSplashActivity.this);
                onSplashStop();
            }
        }, SPLASH_MS);
    }
}
