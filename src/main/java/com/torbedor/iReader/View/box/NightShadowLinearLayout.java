/*
 * Paints a half-transparent black rounded rectangle over its children while night mode is on; the
 * corner radii come from setRxRy.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * A LinearLayout that darkens itself, in its rounded shape, while night mode is on.
 */
public class NightShadowLinearLayout extends LinearLayout {
    private final Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Both radii are 0 until set, which gives square corners.
     */
    private int rx, ry;

    public NightShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadow.setColor(0x80000000);
    }

    /** Corner radii of the shadow, in px. */
    public void setRxRy(int rx, int ry) {
        this.rx = rx;
        this.ry = ry;
        // Redraws so the new radii show at once.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the shade lies over them; rect is reused to avoid allocating on
        // each draw.
        super.dispatchDraw(canvas);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, rx, ry, shadow);
        }
    }
}
