/*
 * Answers analytics' questions about project, device, versions, product, channel and user. It
 * delegates each to ChannelConfig, DeviceHelper, AppUtil, TorsaTo or GameDataManager and holds no
 * state of its own.
 */
package com.torsato.config;

import android.content.Context;

import com.torsato.TorsaTo;
import com.torsato.bean.UserInfo;

/**
 * The SDK, game and channel values that analytics send with every event.
 */
public class SdkInfoProvider {
    private static final SdkInfoProvider instance = new SdkInfoProvider();

    public static SdkInfoProvider getInstance() {
        return instance;
    }

    public String getProjectId(Context context) {
        return ChannelConfig.getInstance().getProjectId();
    }

    public String getDeviceId(Context context) {
        // The stored per-install UUID, not a hardware id.
        return DeviceHelper.getInstance(context).getDeviceId(context);
    }

    public String getGameVersion(Context context) {
        return AppUtil.getAppVersion(context);
    }

    public int getProductId() {
        return ChannelConfig.getInstance().getProductId();
    }

    public int getChannelId() {
        // Includes a channel saved by updateChannel.
        return ChannelConfig.getInstance().getChannelId();
    }

    public String getSdkVersion() {
        return TorsaTo.getInstance().getTorsaToVersionName();
    }

    public String getChannelVersion() {
        return ChannelConfig.getInstance().getChannelSdkVersion();
    }

    public String getChannelUid() {
        UserInfo userInfo = GameDataManager.getInstance().getUserInfo();
        // Empty while no user is signed in.
        return userInfo == null ? "" : userInfo.getUid();
    }
}
