/*
 * A plug-in's sign-in reports through these, each naming the channel: success with its
 * LoginResult, cancel, or failure with a message.
 */
package com.misaza.global.third.interfaces;

import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.LoginResult;

/**
 * Outcome of one channel sign-in.
 */
public interface OnLoginListener {
    void onLoginSucceed(ThirdChannel channel, LoginResult result);

    void onLoginCancel(ThirdChannel channel);

    void onLoginFailed(ThirdChannel channel, String errorMessage);
}
