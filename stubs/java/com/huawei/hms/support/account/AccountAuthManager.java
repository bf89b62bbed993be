// Stand-in for HMS's AccountAuthManager: the sign-in service, and the account the sign-in screen returns.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

/**
 * The params are ignored; the stub's sign-in always returns an access token and display name.
 */
public class AccountAuthManager {

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data.hasExtra("errorCode")) {
            return Tasks.fromException(new ApiException(new Status(data.getIntExtra("errorCode", 0), data.getStringExtra("errorMsg"), null)));
        }
        return Tasks.fromResult(new AuthAccount(data.getStringExtra("accessToken"), data.getStringExtra("displayName")));
    }
}
