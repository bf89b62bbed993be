package com.misaza.global.third;

import android.app.Activity;
import android.content.Intent;

import com.misaza.global.domain.OrderResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.third.interfaces.OnPayListener;

import java.util.Map;

/**
 * A channel plug-in: sign-in, payment or both. Each plug-in is created with the game's activity,
 * inited with the config's plug-in params, and gets the activity results and destroy.
 */
public abstract class BaseThird {
    protected Activity mActivity;

    public BaseThird(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Creates the plug-in that serves the channel, with the activity.
     */
    public static BaseThird create(ThirdChannel channel, Activity activity) throws Exception {
        return (BaseThird) Class.forName(channel.getPluginClass()).getConstructor(Activity.class).newInstance(activity);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public abstract ThirdChannel getChannel();

    public abstract boolean isSessionValid();

    public void init(Map<String, Object> params) {
    }

    public void login(OnLoginListener listener) {
    }

    public void pay(OrderResult orderResult, OnPayListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
