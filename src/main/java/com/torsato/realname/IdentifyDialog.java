/*
 * Builds an identity form in code: name and id-number fields, a red tip line, and submit and
 * cancel buttons. The outcome goes to the caller's ICommonListener. Submit checks the fields
 * locally, records a tracking event, then asks SdkFlowManager to verify them. Cancel dismisses the
 * form and reports onFailed with -1 and "cancel". Both server replies are handled on the main
 * thread, and only a success closes the form.
 */
package com.torsato.realname;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsato.api.SdkFlowManager;
import com.torsato.config.AppUtil;
import com.torsato.config.ResUtil;
import com.torsato.listener.ICommonListener;
import com.torsato.tracking.DataTracker;

/**
 * The identity form: name and id number go to the server; the form stays open with the server's
 * message until it accepts them or the player declines.
 */
public class IdentifyDialog extends BaseDialog {
    private final ICommonListener listener;
    private EditText nameInput;
    private EditText idInput;
    private TextView tipView;

    public IdentifyDialog(Context context, ICommonListener listener) {
        super(context, ResUtil.getStyleId(context, "HuThemeCustomDialog"));
        this.listener = listener;
        // requestFeature has to come before setContentView, which buildLayout calls next; Android
        // throws if a feature is requested after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot close the form, so the outcome reaches the listener through submit
        // or cancel rather than through a silent close.
        setCancelable(false);
        buildLayout(context);
    }

    private TextView button(Context context, String text, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setPadding(0, dpToPx(6), 0, dpToPx(6));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(color));
        background.setCornerRadius(dpToPx(4));
        view.setBackground(background);
        // Width 0 with weight 1 makes the two buttons split the row evenly.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private void buildLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(dpToPx(20), dpToPx(14), dpToPx(20), dpToPx(14));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#f6fafd"));
        background.setCornerRadius(dpToPx(7));
        layout.setBackground(background);

        TextView title = new TextView(context);
        title.setText("实名认证");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#242424"));
        layout.addView(title);
        nameInput = new EditText(context);
        nameInput.setHint("请输入真实姓名");
        layout.addView(nameInput);
        idInput = new EditText(context);
        idInput.setHint("请输入身份证号");
        layout.addView(idInput);
        tipView = new TextView(context);
        tipView.setTextColor(Color.parseColor("#e64b5c"));
        layout.addView(tipView);

        LinearLayout buttons = new LinearLayout(context);
        TextView submit = button(context, "提交", "#e64b5c");
        TextView cancel = button(context, "取消", "#b7b7b7");
        ((LinearLayout.LayoutParams) submit.getLayoutParams()).rightMargin = dpToPx(10);
        buttons.addView(submit);
        buttons.addView(cancel);
        layout.addView(buttons);
        setContentView(layout);

        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                // Dismisses before reporting, so the listener runs with the form already closed.
                listener.onFailed(-1, "cancel");
            }
        });
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        String idNo = idInput.getText().toString().trim();
        // Both values are trimmed first, so a field holding only spaces counts as empty and never
        // reaches the server.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNo)) {
            tipView.setText("请输入姓名和身份证号");
            return;
        }
        // Clears any earlier error before a new request is sent.
        tipView.setText("");
        DataTracker.trackSubmitAuth(getContext());
        // Note the argument order: id number before name.
        SdkFlowManager.getInstance().queryIdentifyStatus(getContext(), idNo, name, new ICommonListener() {
            public void onFailed(final int code, final String msg) {
                // View work is posted through AppUtil.runOnMainThread, so it does not matter which
                // thread the callback arrives on.
                AppUtil.runOnMainThread(new Runnable() {
                    public void run() {
                        // On failure the form stays open with the server's message, so the player
                        // can correct the fields and submit again.
                        tipView.setText(msg);
                    }
                });
            }

            public void onSuccess(final int code, final String msg) {
                AppUtil.runOnMainThread(new Runnable() {
                    public void run() {
                        // On success the form is dismissed first, then the server's code and
                        // message are passed on unchanged.
                        dismiss();
                        listener.onSuccess(code, msg);
                    }
                });
            }
        });
    }
}
