package com.lorvetia.libherosdkbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torsato.TorsaTo;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity: shows the Unity player, joins it to the SDK through the bridge, and hands
 * the activity's results and lifecycle to the SDK.
 */
public class TorsaToUnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    protected TorsaToWrapUnity mBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TorsaTo.getInstance().onCreate(this);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mBridge = new TorsaToWrapUnity(this, mUnityPlayer);
        mBridge.initInter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TorsaTo.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        TorsaTo.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
