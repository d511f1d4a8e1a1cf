/*
 * The colour is fixed, and maskAlpha is the only state: it is set from the night setting at
 * construction, in refresh() and during the fade. draw() paints the colour, then black at
 * maskAlpha over it.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * A solid header colour under a night mask: dark in night mode, clear by day. The mask fades to
 * the current mode in startAnimation() and jumps to it in refresh().
 */
public class ColorBackgroundDrawable extends Drawable {
    /**
     * 0x99 is 153 of 255, a mask about 60% black.
     */
    private static final int NIGHT_ALPHA = 0x99;
    private final int color;
    private int maskAlpha;

    public ColorBackgroundDrawable(int color) {
        this.color = color;
        maskAlpha = target();
    }

    private static int target() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? NIGHT_ALPHA : 0;
    }

    public void refresh() {
        maskAlpha = target();
        invalidateSelf();
    }

    public void startAnimation() {
        // The fade starts from the current alpha, so a toggle in mid-fade continues from there; by
        // day to night it runs 0 to 153 over 300 ms.
        ValueAnimator animator = ValueAnimator.ofInt(maskAlpha, target());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                maskAlpha = (Integer) a.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(color);
        // Shifting the alpha into the top byte gives black at that alpha, e.g. 0x99 becomes
        // 0x99000000.
        if (maskAlpha > 0) canvas.drawColor(maskAlpha << 24);
    }

    /**
     * Ignored: only the mask sets the darkness.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
