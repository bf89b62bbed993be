/*
 * When the SDK splash stops, starts TorsaToUnityPlayerActivity and finishes, so Back cannot return
 * here.
 */
package com.lorvetia.libherosdkbridge;

import android.content.Intent;

import com.torsato.SdkSplashActivity;

public class SplashActivity extends SdkSplashActivity {
    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, TorsaToUnityPlayerActivity.class);
        startActivity(intent);
        finish();
    }
}
