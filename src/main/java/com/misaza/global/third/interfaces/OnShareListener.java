package com.misaza.global.third.interfaces;

import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.ShareResult;

/**
 * Callback for one share attempt; each method names the channel that reported the outcome.
 */
public interface OnShareListener {
    /**
     * 成功
     * @param channel
     * @param shareResult
     */
    void onShareSucceed(ThirdChannel channel, ShareResult shareResult);

    /**
     * 取消
     * @param channel
     */
    void onShareCancel(ThirdChannel channel);

    /**
     * 失败
     * @param channel
     * @param errorMessage 错误信息
     */
    void onShareFailed(ThirdChannel channel, String errorMessage);
}
