package com.torsato.listener;

import com.torsato.bean.UserInfo;

/**
 * Takes over a login whose account needs the channel's identity check: the waiting login
 * listener, the user, the status JSON, the id status and its message.
 */
public interface IIdentifyLoginListener {
    void onResult(ILoginListener loginListener, UserInfo userInfo, String statusJson, int idStatus, String msg);
}
