/*
 * Builds, in code, a dialog that shows the username from a UserInfo, with a confirm button and an
 * optional close button. The params map is read only in the constructor. key_content supplies the
 * user and key_callback decides whether the buttons report to the switch-account listener.
 * key_show_close decides whether the close button is created at all. Both buttons dismiss the
 * dialog. Only confirm with callbacks on also clears the show-account-dialog flag in
 * GameDataManager.
 */
package com.torsato.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsato.TorsaTo;
import com.torsato.bean.UserInfo;
import com.torsato.config.GameDataManager;
import com.torsato.config.ResUtil;
import com.torsato.realname.BaseDialog;

import java.util.Map;

/**
 * Shows the account a switch lands on. key_callback 1 reports the choice to the switch-account
 * listener: confirm as onSuccess, close as onCancel.
 */
public class AccountDialog extends BaseDialog {

    /**
     * The (Context, Map) signature is the one DialogLauncher looks up by reflection, so changing
     * it breaks launching through DialogLauncher.
     */
    public AccountDialog(Context context, Map<String, Object> params) {
        super(context, ResUtil.getStyleId(context, "HuThemeCustomDialog"));
        // The back key cannot dismiss the dialog, so it closes only through its buttons.
        setCancelable(false);
        // key_content must hold a UserInfo: another type fails this cast, and a missing key leaves
        // null, which fails at getUsername below.
        final UserInfo userInfo = (UserInfo) params.get("key_content");
        // Comparing from Integer.valueOf(1) tolerates a missing key: null, a Long 1 or the string
        // "1" all give false, so only an Integer 1 turns callbacks on.
        final boolean switchCallback = Integer.valueOf(1).equals(params.get("key_callback"));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dpToPx(20), dpToPx(14), dpToPx(20), dpToPx(14));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#f6fafd"));
        background.setCornerRadius(dpToPx(7));
        root.setBackground(background);

        FrameLayout top = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText("切换账号");
        title.setTextColor(Color.parseColor("#242424"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        top.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Boolean.TRUE.equals makes a missing or non-Boolean key_show_close mean no close button.
        if (Boolean.TRUE.equals(params.get("key_show_close"))) {
            ImageButton close = new ImageButton(context);
            close.setBackground(null);
            // The icon is looked up by name at runtime, and getIdentifier returns 0 when no such
            // resource exists.
            close.setImageResource(context.getResources().getIdentifier("hu_ic_close", "mipmap", context.getPackageName()));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (switchCallback) {
                        // Closing reports onCancel only when callbacks are on, and it leaves the
                        // account flag untouched.
                        TorsaTo.getInstance().getSwitchAccountListener().onCancel();
                    }
                }
            });
            // A 24 dp square pinned to the end and vertically centred, sharing the FrameLayout
            // with the centred title.
            top.addView(close, new FrameLayout.LayoutParams(dpToPx(24), dpToPx(24), Gravity.END | Gravity.CENTER_VERTICAL));
        }
        root.addView(top);

        TextView account = new TextView(context);
        account.setText("当前账号：" + userInfo.getUsername());
        account.setTextColor(Color.parseColor("#242424"));
        account.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        account.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 26 dp above and below separate the account line from the title and the button.
        accountParams.setMargins(0, dpToPx(26), 0, dpToPx(26));
        root.addView(account, accountParams);

        TextView confirm = new TextView(context);
        confirm.setText("进入游戏");
        confirm.setTextColor(Color.WHITE);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(0, dpToPx(6), 0, dpToPx(6));
        GradientDrawable confirmBackground = new GradientDrawable();
        confirmBackground.setColor(Color.parseColor("#e64b5c"));
        confirmBackground.setCornerRadius(dpToPx(4));
        confirm.setBackground(confirmBackground);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (switchCallback) {
                    // The flag is cleared before onSuccess, so it is already false when the
                    // listener runs.
                    GameDataManager.getInstance().setShowAccountDialog(false);
                    TorsaTo.getInstance().getSwitchAccountListener().onSuccess(userInfo);
                }
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }
}
