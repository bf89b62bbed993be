// Stand-in for HMS's cashier screen: the player pays for the product or cancels.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Nothing is charged: pay answers unpaid (60000) unless a test set IapClient.paid, and cancel also
 * answers 60000.
 */
public class IapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView product = new TextView(this);
        product.setText("商品：" + getIntent().getStringExtra("productId"));
        Button pay = new Button(this);
        pay.setText("支付");
        pay.setOnClickListener(v -> {
            try {
                answer(IapClient.pay(getIntent()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> answer(new Intent().putExtra("returnCode", 60000)));
        layout.addView(product);
        layout.addView(pay);
        layout.addView(cancel);
        setContentView(layout);
    }

    private void answer(Intent data) {
        setResult(data.getIntExtra("returnCode", -1) == 0 ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
