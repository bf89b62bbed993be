/*
 * A plug-in's payment reports through these, each naming the channel: success with its PayResult,
 * cancel, or failure with a message.
 */
package com.misaza.global.third.interfaces;

import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.PayResult;

/**
 * Outcome of one channel payment.
 */
public interface OnPayListener {
    void onPaySucceed(ThirdChannel channel, PayResult result);

    void onPayCancel(ThirdChannel channel);

    void onPayFailed(ThirdChannel channel, String errorMessage);
}
