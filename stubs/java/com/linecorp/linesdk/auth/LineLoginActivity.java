// Stand-in for LINE's login screen: signs in the LINE user the player types, or cancels.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linesdk.LineApiResponseCode;
import com.torsato.server.SdkServer;

import java.util.UUID;

/**
 * Any typed user ID signs in without a password or the LINE app: a random token is registered with
 * SdkServer with that ID and nickname and returned in the result extras.
 */
public class LineLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("LINE 登录 " + getIntent().getStringExtra("channelId") + " " + getIntent().getStringExtra("scopes"));
        final EditText userId = new EditText(this);
        userId.setHint("LINE 用户 ID");
        final EditText name = new EditText(this);
        name.setHint("昵称");
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> {
            String token = "line-" + UUID.randomUUID();
            String uid = userId.getText().toString();
            SdkServer.registerChannelToken(3, token, uid, name.getText().toString());
            answer(RESULT_OK, new Intent().putExtra("code", LineApiResponseCode.SUCCESS.name()).putExtra("token", token)
                    .putExtra("userId", uid).putExtra("displayName", name.getText().toString()));
        });
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> answer(RESULT_CANCELED, new Intent().putExtra("code", LineApiResponseCode.CANCEL.name())));
        layout.addView(title);
        layout.addView(userId);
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
