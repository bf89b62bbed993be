// Stand-in for LINE's LineLoginApi: opens the LINE login screen and reads the result it returns.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

/**
 * The login intent opens this stub's own screen in the app, not the LINE app or a browser.
 */
public class LineLoginApi {

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineLoginActivity.class).putExtra("channelId", channelId)
                .putExtra("scopes", params.scopes.toString());
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, null, "Callback intent is null");
        }
        return new LineLoginResult(LineApiResponseCode.valueOf(intent.getStringExtra("code")), intent.getStringExtra("token"),
                intent.getStringExtra("userId"), intent.getStringExtra("displayName"), intent.getStringExtra("error"));
    }
}
