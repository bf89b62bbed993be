/*
 * A clickable TextView whose background is a StateListDrawable of two rounded, bordered shapes:
 * one colour while pressed, another otherwise. Each setter stores its value and rebuilds the whole
 * background from all the fields, so setters may be called in any order. Fields left unset stay 0,
 * which as a colour is transparent.
 */
package com.torsato.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

public class FancyButton extends TextView {
    private int radius;
    private int borderWidth;
    private int borderColor;
    private int backgroundColor;
    private int focusBackgroundColor;

    public FancyButton(Context context) {
        super(context);
        // Clickable lets touches set the pressed state that the background reacts to.
        setClickable(true);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updateBackground();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        updateBackground();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        updateBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        // This overrides View's method, so the usual call sets the normal-state colour instead of
        // replacing the state list with a plain colour.
        this.backgroundColor = color;
        updateBackground();
    }

    public void setFocusBackgroundColor(int color) {
        this.focusBackgroundColor = color;
        updateBackground();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(focusBackgroundColor));
        // The empty state set matches every state, and StateListDrawable uses the first match, so
        // this entry must come after the pressed one.
        states.addState(new int[]{}, shape(backgroundColor));
        setBackground(states);
    }
}
