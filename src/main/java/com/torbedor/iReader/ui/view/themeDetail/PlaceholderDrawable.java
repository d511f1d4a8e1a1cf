/*
 * Paints the whole canvas in one colour and, when an icon is given, draws it centred on the
 * bounds: for bounds from 0 to 200 and a 40 px icon, it lands at 80.
 */
package com.torbedor.iReader.ui.view.themeDetail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A preview not loaded yet: a colour with the icon (if any) in its middle.
 */
public class PlaceholderDrawable extends Drawable {
    private final int color;
    private final Bitmap icon;

    public PlaceholderDrawable(int color, Bitmap icon) {
        this.color = color;
        this.icon = icon;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(color);
        if (icon != null) {
            canvas.drawBitmap(icon, getBounds().centerX() - icon.getWidth() / 2f, getBounds().centerY() - icon.getHeight() / 2f, null);
        }
    }

    /**
     * Alpha is ignored, so the drawable always paints as constructed.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Colour filters are ignored too.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Declared opaque, so callers may skip drawing what lies beneath it.
        return PixelFormat.OPAQUE;
    }
}
