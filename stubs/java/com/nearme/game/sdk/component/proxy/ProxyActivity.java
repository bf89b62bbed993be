// Stand-in for OPPO's game service screens: sign-in signs in the account the player names, pay answers unpaid unless a test sets paid; both answer through the SDK's result Messenger.
package com.nearme.game.sdk.component.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.torsato.server.SdkServer;

import java.util.UUID;

/**
 * Shows the pay screen when the LAUNCH_COMPONENT extra ends in PayActivity, using the order
 * ProxyApiService kept from request 7008, and otherwise the sign-in screen, which stores a random
 * token and a hash-derived ssoid and registers them with SdkServer before answering 1001.
 */
public class ProxyActivity extends Activity {
    public static boolean paid;
    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        boolean pay = getIntent().getStringExtra("LAUNCH_COMPONENT").endsWith("PayActivity");
        if (pay) {
            PayInfo order = ProxyApiService.order;
            TextView goods = new TextView(this);
            goods.setText(order.getProductName() + "  金额：" + order.getAmount());
            layout.addView(goods);
            layout.addView(button("支付", () -> answer(paid ? 1001 : 1004, paid ? "支付成功" : "用户取消支付")));
        } else {
            name = new EditText(this);
            name.setId(android.R.id.edit);
            name.setHint("OPPO账号");
            layout.addView(name);
            layout.addView(button("登录", this::signIn));
        }
        layout.addView(button("取消", () -> answer(1004, pay ? "用户取消支付" : "用户取消登录")));
        setContentView(layout);
    }

    private Button button(String text, Runnable onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> onClick.run());
        return button;
    }

    private void signIn() {
        String user = name.getText().toString().trim();
        if (user.isEmpty()) {
            name.setError("请输入账号");
            return;
        }
        String token = UUID.randomUUID().toString();
        String ssoid = String.valueOf(user.hashCode() & 0x7fffffff);
        getSharedPreferences(ProxyApiService.ACCOUNT, MODE_PRIVATE).edit().putString("token", token)
                .putString("ssoid", ssoid).putString("name", user).apply();
        // 7: the SDK's channel id for OPPO sign-in.
        SdkServer.registerChannelToken(7, token, ssoid, user);
        answer(1001, "登录成功");
    }

    private void answer(int code, String text) {
        ProxyApiService.answer((Messenger) getIntent().getParcelableExtra("key_messager"),
                getIntent().getIntExtra("key_request_code", 0), getIntent().getLongExtra("key_seq", 0), code, text);
        finish();
    }
}
