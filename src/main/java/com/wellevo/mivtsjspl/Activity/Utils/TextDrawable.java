/*
 * Paints one string in dark grey at text size 42 and reports its size from the text itself, so a
 * view can lay the drawable out beside other content.
 */
package com.wellevo.mivtsjspl.Activity.Utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a fixed text, such as the "+91" prefix shown before the phone number field.
 */
public class TextDrawable extends Drawable {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(String text) {
        this.text = text;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(42f);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void draw(Canvas canvas) {
        // x is 0 from the canvas origin, not bounds.left; the y term centres the text vertically,
        // e.g. ascent -38 and descent 10 give a baseline at centreY + 14.
        canvas.drawText(text, 0, getBounds().centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Truncated to int, e.g. a measured width of 61.7 gives 61.
        return (int) paint.measureText(text);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) paint.getTextSize();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
