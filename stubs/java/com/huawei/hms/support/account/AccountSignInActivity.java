// Stand-in for HMS's sign-in screen: signs in the HUAWEI ID the player types, or cancels (2012).
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torsato.server.SdkServer;

import java.util.UUID;

/**
 * Any typed ID signs in without a password: a random token is registered with SdkServer with that
 * ID and nickname and returned as the access token.
 */
public class AccountSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText id = new EditText(this);
        id.setHint("华为帐号");
        final EditText name = new EditText(this);
        name.setHint("昵称");
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> {
            String token = "hms-" + UUID.randomUUID();
            SdkServer.registerChannelToken(2, token, id.getText().toString(), name.getText().toString());
            answer(RESULT_OK, new Intent().putExtra("accessToken", token).putExtra("displayName", name.getText().toString()));
        });
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> answer(RESULT_CANCELED, new Intent().putExtra("errorCode", 2012).putExtra("errorMsg", "用户取消登录")));
        layout.addView(id);
        layout.addView(name);
        layout.addView(login);
        layout.addView(cancel);
        setContentView(layout);
    }

    private void answer(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
