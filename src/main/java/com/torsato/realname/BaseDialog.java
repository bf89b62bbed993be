/*
 * Base for dialogs built in code: it keeps the context for dp conversion and, once shown, sets the
 * window to 300 dp wide and content height, both overridable.
 */
package com.torsato.realname;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 1 dp at density 1.5 gives 2.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getLayoutWidth() {
        return dpToPx(300);
    }

    public int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout(getLayoutWidth(), getWindowHeight());
    }
}
