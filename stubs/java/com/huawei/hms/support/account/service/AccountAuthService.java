// Stand-in for HMS's AccountAuthService: the intent of the HMS sign-in screen.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.support.account.AccountSignInActivity;

public class AccountAuthService {
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, AccountSignInActivity.class);
    }
}
