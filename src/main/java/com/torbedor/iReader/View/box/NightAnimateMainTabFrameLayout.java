/*
 * Fires its listener from dispatchDraw the first time children have been drawn, and never again
 * after that.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/**
 * The main screen's root. It tells its listener once, after its first complete draw.
 */
public class NightAnimateMainTabFrameLayout extends FrameLayout {
    private OnCompleteDrawListener listener;
    /**
     * The flag is set before the listener runs, and also when no listener is set yet, so a
     * listener added after the first draw is never called.
     */
    private boolean drawn;

    public interface OnCompleteDrawListener {
        void onCompleteDraw();
    }

    public NightAnimateMainTabFrameLayout(Context context) {
        super(context);
    }

    public void setOnCompleteDrawListener(OnCompleteDrawListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!drawn && getChildCount() > 0) {
            drawn = true;
            if (listener != null) listener.onCompleteDraw();
        }
    }
}
