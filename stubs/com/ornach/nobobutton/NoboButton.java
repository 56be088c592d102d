package com.ornach.nobobutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

// Stand-in for the NoboButton library's button: a Button whose border is drawn as a
// GradientDrawable stroke, and whose getText() gives a String.
public class NoboButton extends Button {
    private final GradientDrawable border;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;

    public NoboButton(Context context) {
        this(context, null);
    }

    public NoboButton(Context context, AttributeSet attrs) {
        // XML border attributes are ignored here, unlike NoboButton's; only the setters draw a
        // border.
        super(context, attrs);
        // Keep a shape or plain colour background from XML under the border.
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            border = (GradientDrawable) background.mutate();
        } else {
            border = new GradientDrawable();
            if (background instanceof ColorDrawable) {
                border.setColor(((ColorDrawable) background).getColor());
            }
        }
    }

    public void setBorderColor(int color) {
        borderColor = color;
        applyBorder();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        applyBorder();
    }

    private void applyBorder() {
        border.setStroke(borderWidth, borderColor);
        setBackground(border);
    }

    @Override
    public String getText() {
        CharSequence text = super.getText();
        return text == null ? null : text.toString();
    }
}
