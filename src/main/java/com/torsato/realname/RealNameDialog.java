/*
 * Builds a small rounded dialog entirely in code, with a bold title, a message area and either a
 * pair of side-by-side buttons or one centred button, and offers chainable setters that fill those
 * views. The constructor applies a style looked up by name, removes the window title and calls
 * buildLayout, which creates every view and stores it in the fields the setters use, so setters
 * must not run before construction finishes. The left, right and single button setters switch
 * between the two button layouts. A button tap goes to the supplied listener, or dismisses the
 * dialog when no listener is given.
 */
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
    /**
     * Holds leftButton and rightButton; it shares one FrameLayout with singleButton, and after
     * construction the button setters keep one of the two visible and the other gone.
     */
    private LinearLayout buttonRow;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView singleButton;
    private TextView titleView;

    public RealNameDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "HuThemeCustomDialog"));
        this.context = context;
        initDialog();
    }

    /**
     * requestFeature has to run before any content is set, so it comes ahead of buildLayout; an
     * exception from either step goes to ErrorUtils and the constructor still returns.
     */
    private void initDialog() {
        try {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.buildLayout(context);
        } catch (Exception exc) {
            ErrorUtils.printExceptionInfo(exc);
        }
    }

    /**
     * With a listener, the dialog is passed as the DialogInterface with which fixed at 0 and stays
     * open unless the listener dismisses it; with a null listener the tap only dismisses.
     * Rebinding replaces the earlier tap handler.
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

    /**
     * Returns WRAP_CONTENT to the base class as the layout width.
     */
    @Override
    public int getLayoutWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Null hides the message with INVISIBLE, which keeps its space, and clears the text. Otherwise
     * the text becomes selectable, LinkMovementMethod makes URL spans respond to taps, and gravity
     * moves from the centred default to START; setMessageText does not restore centring, so later
     * plain text stays start-aligned.
     */
    public RealNameDialog setMessageSpanned(Spanned spanned) {
        if (spanned == null) {
            this.messageView.setVisibility(View.INVISIBLE);
            this.messageView.setText(null);
        } else {
            this.messageView.setTextIsSelectable(true);
            this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(spanned);
            this.messageView.setGravity(Gravity.START);
        }
        return this;
    }

    public RealNameDialog setMessageText(CharSequence charSequence) {
        // Null or "" gives INVISIBLE, so the margins still take space; "ok" gives VISIBLE. The
        // text is set either way.
        this.messageView.setVisibility((charSequence == null || charSequence.length() == 0) ? View.INVISIBLE : View.VISIBLE);
        this.messageView.setText(charSequence);
        return this;
    }

    /**
     * The right button keeps whatever label and handler it had, which after construction are a
     * null label and a plain dismiss.
     */
    public RealNameDialog setLeftButton(CharSequence charSequence, DialogInterface.OnClickListener clickListener) {
        this.singleButton.setVisibility(View.GONE);
        this.buttonRow.setVisibility(View.VISIBLE);
        bindButton(this.leftButton, charSequence, clickListener);
        return this;
    }

    public RealNameDialog setTitleText(CharSequence charSequence) {
        // Unlike the message, an empty title uses GONE and takes no space; the old text stays set
        // but unseen.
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

    /**
     * Hides the whole row; bindings made earlier on leftButton and rightButton remain and come
     * back if a left or right setter is called again.
     */
    public RealNameDialog setSingleButton(CharSequence charSequence, DialogInterface.OnClickListener clickListener) {
        this.singleButton.setVisibility(View.VISIBLE);
        this.buttonRow.setVisibility(View.GONE);
        bindButton(this.singleButton, charSequence, clickListener);
        return this;
    }

    /**
     * Builds root, then title, message and a FrameLayout that stacks buttonRow and singleButton in
     * the same spot. The setter calls at the end run only after every field is assigned and set
     * the start state: no title, hidden message, not cancelable, and the two-button row with empty
     * labels whose taps dismiss.
     */
    private void buildLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(marginLayoutParams);
        linearLayout.setPadding(dpToPx(20), dpToPx(14), dpToPx(20), dpToPx(14));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(Color.parseColor("#242424"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER);

        messageView = new TextView(context);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(0, dpToPx(26), 0, dpToPx(26));
        messageView.setLayoutParams(messageParams);
        messageView.setTextColor(Color.parseColor("#242424"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        messageView.setMaxLines(6);
        messageView.setGravity(Gravity.CENTER);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonRow = new LinearLayout(context);
        FrameLayout.LayoutParams buttonRowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonRowParams.gravity = Gravity.CENTER;
        buttonRow.setLayoutParams(buttonRowParams);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setVisibility(View.GONE);

        leftButton = new TextView(context);
        // Width 0 with weight 1 on both buttons splits the row evenly after the left button's
        // right margin: a 300 px row with a 30 px margin gives each button 135 px.
        LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftButtonParams.rightMargin = dpToPx(10);
        leftButtonParams.weight = 1.0f;
        leftButton.setLayoutParams(leftButtonParams);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setTextColor(Color.parseColor("#ffffff"));
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        leftButton.setMaxLines(1);
        leftButton.setPadding(0, dpToPx(6), 0, dpToPx(6));

        rightButton = new TextView(context);
        LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightButtonParams.weight = 1.0f;
        rightButton.setLayoutParams(rightButtonParams);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setTextColor(Color.parseColor("#ffffff"));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightButton.setMaxLines(1);
        rightButton.setPadding(0, dpToPx(6), 0, dpToPx(6));

        singleButton = new TextView(context);
        FrameLayout.LayoutParams singleButtonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        singleButtonParams.gravity = Gravity.CENTER;
        singleButton.setLayoutParams(singleButtonParams);
        singleButton.setGravity(Gravity.CENTER);
        singleButton.setVisibility(View.GONE);
        singleButton.setPadding(dpToPx(30), dpToPx(6), dpToPx(30), dpToPx(6));
        singleButton.setTextColor(Color.parseColor("#ffffff"));
        singleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        singleButton.setMaxLines(1);

        buttonRow.addView(leftButton);
        buttonRow.addView(rightButton);

        frameLayout.addView(buttonRow);
        frameLayout.addView(singleButton);

        linearLayout.addView(titleView);
        linearLayout.addView(messageView);
        linearLayout.addView(frameLayout);

        setContentView(linearLayout);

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

        leftButton.setBackground(leftButtonDrawable);
        rightButton.setBackground(rightButtonDrawable);
        // singleButton gets the same drawable object as leftButton, so both share one red rounded
        // fill.
        singleButton.setBackground(leftButtonDrawable);

        setTitleText(null);
        setMessageText(null);
        // Back press does not close the dialog; only the button handlers or a caller's dismiss do.
        setCancelable(false);
        setRightButton(null, null);
        setLeftButton(null, null);
    }
}
