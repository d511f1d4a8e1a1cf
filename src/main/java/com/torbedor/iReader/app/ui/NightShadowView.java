package com.torbedor.iReader.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * The dark veil laid over a screen in night mode. It only draws; touches pass through it.
 */
public class NightShadowView extends View {
    private boolean night;

    public NightShadowView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void changeNight(boolean night) {
        this.night = night;
        setVisibility(night ? VISIBLE : GONE);
        invalidate();
    }

    public void setNightMask(boolean night) {
        changeNight(night);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (night) canvas.drawColor(Color.argb(153, 0, 0, 0));
    }
}
