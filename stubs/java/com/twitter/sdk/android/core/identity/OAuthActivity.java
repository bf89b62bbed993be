// Stand-in for Twitter's authorization screen: signs in the account the user names and issues its token.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsato.server.SdkServer;

import java.util.UUID;

public class OAuthActivity extends Activity {
    static final String EXTRA_KEY = "consumer_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("授权 " + getIntent().getStringExtra(EXTRA_KEY) + " 使用你的 Twitter 账号");
        final EditText name = new EditText(this);
        name.setHint("Twitter 用户名");
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> {
            String screenName = name.getText().toString();
            // The user id is the name's hashCode read as an unsigned 32-bit value, not an id
            // Twitter assigns; a hashCode of -1 gives 4294967295.
            long userId = screenName.hashCode() & 0xffffffffL;
            String token = userId + "-" + UUID.randomUUID();
            SdkServer.registerChannelToken(4, token, String.valueOf(userId), screenName);
            setResult(RESULT_OK, new Intent().putExtra("tk", token).putExtra("ts", UUID.randomUUID().toString())
                    .putExtra("user_id", userId).putExtra("screen_name", screenName));
            finish();
        });
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(title);
        layout.addView(name);
        layout.addView(login);
        layout.addView(cancel);
        setContentView(layout);
    }
}
