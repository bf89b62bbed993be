/*
 * Collects the title, message, button texts and listeners for a RealNameDialog. The title, message
 * and dismiss listener are applied at once; the buttons are applied only in show.
 */
package com.torsato.realname;

import android.content.Context;
import android.content.DialogInterface;

public class DialogBuilder {
    /**
     * Created up front so setters can write straight into it; each builder owns exactly one
     * dialog.
     */
    private final RealNameDialog dialog;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public DialogBuilder(Context context) {
        dialog = new RealNameDialog(context);
    }

    public DialogBuilder setTitle(String title) {
        dialog.setTitleText(title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        dialog.setMessageText(message);
        return this;
    }

    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    // 两个按钮时确认在左、取消在右；只有一个时用居中的单按钮
    public RealNameDialog show() {
        // A null text means that button was never set. With neither set, the else branch still
        // calls setSingleButton, with null text and a null listener.
        if (positiveText != null && negativeText != null) {
            dialog.setLeftButton(positiveText, positiveListener);
            dialog.setRightButton(negativeText, negativeListener);
        } else if (positiveText != null) {
            dialog.setSingleButton(positiveText, positiveListener);
        } else {
            dialog.setSingleButton(negativeText, negativeListener);
        }
        dialog.show();
        return dialog;
    }
}
