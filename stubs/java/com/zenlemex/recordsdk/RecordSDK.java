// Stand-in for the record SDK's RecordSDK: keeps the channel values, reports init and the server bean, records actions and ads.
package com.zenlemex.recordsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zenlemex.action.RecordAction;
import com.zenlemex.bean.ServerBean;
import com.zenlemex.common.ConfigSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordSDK {
    private static final String TAG = "RecordSDK";
    private static final RecordSDK instance = new RecordSDK();
    private OnInitListener initListener;
    private OnServerBeanListener beanListener;
    private ServerBean bean;

    public interface OnInitListener {
        void onSuccess();

        void onFail(String msg);
    }

    public interface OnServerBeanListener {
        void onChange(ServerBean serverBean);
    }

    public static RecordSDK getInstance() {
        return instance;
    }

    public void setOnInitListener(OnInitListener listener) {
        initListener = listener;
    }

    // A listener set after init has succeeded hears the current bean at once.
    public void setOnServerBeanListener(OnServerBeanListener listener) {
        beanListener = listener;
        if (bean != null) listener.onChange(bean);
    }

    public void init(Activity activity, String channelName, String channelId, String appChannelId) {
        Log.d(TAG, "init " + channelName + " " + channelId + " " + appChannelId);
        if (TextUtils.isEmpty(channelId)) {
            if (initListener != null) initListener.onFail("channelId is empty");
            return;
        }
        ConfigSDK.instance().init(activity, channelId);
        if (initListener != null) initListener.onSuccess();
        bean = new ServerBean(channelName, channelId, appChannelId, ConfigSDK.instance().getDeviceId());
        if (beanListener != null) beanListener.onChange(bean);
    }

    public void toRecordActionByJson(String json) {
        try {
            RecordAction.getInstance().record(new JSONObject(json));
        } catch (JSONException e) {
            Log.e(TAG, "bad action json: " + json);
        }
    }

    public void updataAdsJson(String json) {
        ConfigSDK.instance().setAdsJson(json);
    }
}
