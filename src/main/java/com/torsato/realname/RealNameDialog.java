package com.torsato.realname;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsato.config.ResUtil;
import com.torsato.error.ErrorUtils;

public class RealNameDialog extends com.torsato.realname.BaseDialog {
    private Context context;
    private LinearLayout buttonRow;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView singleButton;
    private TextView titleView;

    public RealNameDialog(Context context) {
        // The theme is looked up by resource name at runtime.
        super(context, ResUtil.getStyleId(context, "HuThemeCustomDialog"));
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        try {
            Context context = this.context;
            // requestFeature must run before setContentView, which buildLayout calls. If anything
            // here throws, it is only logged and the view fields stay null, so the setters below
            // would then throw NullPointerException.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.buildLayout(context);
        } catch (Exception exc) {
            ErrorUtils.printExceptionInfo(exc);
        }
    }

    /**
     * With no listener, a click just dismisses. With one, the dialog stays open unless the
     * listener dismisses it. The listener always receives 0 as which, whichever button fired, so
     * tell buttons apart by their listener.
     */
    private void bindButton(TextView view, CharSequence charSequence, DialogInterface.OnClickListener clickListener) {
        view.setText(charSequence);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(RealNameDialog.this, 0);
                } else {
                    RealNameDialog.this.dismiss();
                }
            }
        });
    }

    @Override
    public int getLayoutWidth() {
        // Reports WRAP_CONTENT, so the dialog's width follows its content.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public RealNameDialog setMessageSpanned(Spanned spanned) {
        if (spanned == null) {
            // Null hides with INVISIBLE, so the message keeps its space and its 26 dp margins.
            this.messageView.setVisibility(View.INVISIBLE);
            this.messageView.setText((CharSequence) null);
        } else {
            // setTextIsSelectable installs its own movement method, so LinkMovementMethod must be
            // set after it or links stop reacting to taps. Gravity changes to START here, and
            // setMessageText never sets it back to center.
            this.messageView.setTextIsSelectable(true);
            this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(spanned);
            this.messageView.setGravity(Gravity.START);
        }
        return this;
    }

    public RealNameDialog setMessageText(CharSequence charSequence) {
        // Null or empty text hides with INVISIBLE, keeping the gap between title and buttons. The
        // title collapses with GONE instead.
        this.messageView.setVisibility((charSequence == null || charSequence.length() == 0) ? View.INVISIBLE : View.VISIBLE);
        this.messageView.setText(charSequence);
        return this;
    }

    public RealNameDialog setLeftButton(CharSequence charSequence, DialogInterface.OnClickListener clickListener) {
        // Two-button and single-button modes exclude each other, and the setter called last
        // decides the mode.
        this.singleButton.setVisibility(View.GONE);
        this.buttonRow.setVisibility(View.VISIBLE);
        bindButton(this.leftButton, charSequence, clickListener);
        return this;
    }

    public RealNameDialog setTitleText(CharSequence charSequence) {
        // Null or empty collapses the title with GONE, and the previous text stays set.
        if (charSequence == null || charSequence.length() == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(charSequence);
        }
        return this;
    }

    public RealNameDialog setRightButton(CharSequence charSequence, DialogInterface.OnClickListener clickListener) {
        this.singleButton.setVisibility(View.GONE);
        this.buttonRow.setVisibility(View.VISIBLE);
        bindButton(this.rightButton, charSequence, clickListener);
        return this;
    }

    public RealNameDialog setSingleButton(CharSequence charSequence, DialogInterface.OnClickListener clickListener) {
        this.singleButton.setVisibility(View.VISIBLE);
        this.buttonRow.setVisibility(View.GONE);
        bindButton(this.singleButton, charSequence, clickListener);
        return this;
    }

    private void buildLayout(Context context) {
        com.torsato.realname.RealNameDialog realNameDialog = this;

        LinearLayout linearLayout = new LinearLayout(context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(marginLayoutParams);
        linearLayout.setPadding(dpToPx(20), dpToPx(14), dpToPx(20), dpToPx(14));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        realNameDialog.titleView = new TextView(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        realNameDialog.titleView.setLayoutParams(layoutParams2);
        realNameDialog.titleView.setTextColor(Color.parseColor("#242424"));
        realNameDialog.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        realNameDialog.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        realNameDialog.titleView.setMaxLines(1);
        realNameDialog.titleView.setGravity(Gravity.CENTER);

        realNameDialog.messageView = new TextView(context);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(0, dpToPx(26), 0, dpToPx(26));
        realNameDialog.messageView.setLayoutParams(layoutParams3);
        realNameDialog.messageView.setTextColor(Color.parseColor("#242424"));
        realNameDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        realNameDialog.messageView.setMaxLines(6);
        realNameDialog.messageView.setGravity(Gravity.CENTER);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        realNameDialog.buttonRow = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams6.gravity = Gravity.CENTER;
        realNameDialog.buttonRow.setLayoutParams(layoutParams6);
        realNameDialog.buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        realNameDialog.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        realNameDialog.buttonRow.setVisibility(View.GONE);

        realNameDialog.leftButton = new TextView(context);
        // Zero width with weight 1 on both buttons splits the row into equal halves, minus the 10
        // dp gap after the left button.
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams7.rightMargin = dpToPx(10);
        layoutParams7.weight = 1.0f;
        realNameDialog.leftButton.setLayoutParams(layoutParams7);
        realNameDialog.leftButton.setGravity(Gravity.CENTER);
        realNameDialog.leftButton.setTextColor(Color.parseColor("#ffffff"));
        realNameDialog.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        realNameDialog.leftButton.setMaxLines(1);
        realNameDialog.leftButton.setPadding(0, dpToPx(6), 0, dpToPx(6));

        realNameDialog.rightButton = new TextView(context);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams8.weight = 1.0f;
        realNameDialog.rightButton.setLayoutParams(layoutParams8);
        realNameDialog.rightButton.setGravity(Gravity.CENTER);
        realNameDialog.rightButton.setTextColor(Color.parseColor("#ffffff"));
        realNameDialog.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        realNameDialog.rightButton.setMaxLines(1);
        realNameDialog.rightButton.setPadding(0, dpToPx(6), 0, dpToPx(6));

        realNameDialog.singleButton = new TextView(context);
        FrameLayout.LayoutParams layoutParams9 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams9.gravity = Gravity.CENTER;
        realNameDialog.singleButton.setLayoutParams(layoutParams9);
        realNameDialog.singleButton.setGravity(Gravity.CENTER);
        realNameDialog.singleButton.setVisibility(View.GONE);
        realNameDialog.singleButton.setPadding(dpToPx(30), dpToPx(6), dpToPx(30), dpToPx(6));
        realNameDialog.singleButton.setTextColor(Color.parseColor("#ffffff"));
        realNameDialog.singleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        realNameDialog.singleButton.setMaxLines(1);
        realNameDialog.singleButton.setPadding(dpToPx(30), dpToPx(6), dpToPx(30), dpToPx(6));

        realNameDialog.buttonRow.addView(realNameDialog.leftButton);
        realNameDialog.buttonRow.addView(realNameDialog.rightButton);

        frameLayout.addView(realNameDialog.buttonRow);
        frameLayout.addView(realNameDialog.singleButton);

        linearLayout.addView(realNameDialog.titleView);
        linearLayout.addView(realNameDialog.messageView);
        linearLayout.addView(frameLayout);

        realNameDialog.setContentView(linearLayout);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#f6fafd"));
        background.setCornerRadius(dpToPx(7));
        linearLayout.setBackground(background);

        GradientDrawable leftButtonDrawable = new GradientDrawable();
        leftButtonDrawable.setColor(Color.parseColor("#e64b5c"));
        leftButtonDrawable.setCornerRadius(dpToPx(4));

        GradientDrawable rightButtonDrawable = new GradientDrawable();
        rightButtonDrawable.setColor(Color.parseColor("#b7b7b7"));
        rightButtonDrawable.setCornerRadius(dpToPx(4));

        realNameDialog.leftButton.setBackground(leftButtonDrawable);
        realNameDialog.rightButton.setBackground(rightButtonDrawable);
        // The single button shares the left button's drawable instance, so both show the same red
        // rounded background.
        realNameDialog.singleButton.setBackground(leftButtonDrawable);

        // Defaults are no title, a hidden message, and no closing by back key or outside touch.
        // Two-button mode is on, with empty labels, and each button only dismisses.
        realNameDialog.setTitleText(null);
        realNameDialog.setMessageText((CharSequence) null);
        realNameDialog.setCancelable(false);
        realNameDialog.setRightButton(null, null);
        realNameDialog.setLeftButton(null, null);
    }
}
