/*
 * A TextView that paints its own pill-shaped background before its text. With no progress the pill
 * is solid red. Otherwise it is grey, with red filled from the left in proportion to progress over
 * maxProgress.
 */
package com.torsato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

public class ProgressButton extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int maxProgress = 100;
    private int progress = -1;

    public ProgressButton(Context context) {
        super(context);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    // -1 表示没有进度，整个按钮显示为普通按钮
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully round ends.
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(progress < 0 ? Color.parseColor("#e64b5c") : Color.parseColor("#b7b7b7"));
        canvas.drawRoundRect(rect, r, r, paint);
        // Progress 0 draws only the grey pill, and values above the max are clamped. Example:
        // progress 30 of 100 on a 200 px wide button clips the red pill to 60 px.
        if (progress > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * Math.min(progress, maxProgress) / (float) maxProgress, getHeight());
            paint.setColor(Color.parseColor("#e64b5c"));
            canvas.drawRoundRect(rect, r, r, paint);
            canvas.restore();
        }
        // The text is drawn last, so it sits on top of the fill.
        super.onDraw(canvas);
    }
}
