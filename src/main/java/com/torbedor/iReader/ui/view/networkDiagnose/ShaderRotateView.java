/*
 * Draws a ring whose radius is 80% of half the smaller side, with a stroke a sixth of that radius.
 * While the animator exists, the ring is painted with a sweep gradient and the canvas is turned by
 * an angle that runs from 0 to 360 every second without end. Once stopped, the ring is painted
 * solid in the colour stopRotate chose. Every start and stop first cancels any running animator
 * through release.
 */
package com.torbedor.iReader.ui.view.networkDiagnose;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The diagnosis loader: a ring with a turning sweep while a run goes on, then green for success
 * or red for failure.
 */
public class ShaderRotateView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;
    /**
     * The colour before any run has ended: light grey, drawn whenever no animator is set.
     */
    private int doneColor = Color.LTGRAY;
    /** The turning sweep, made for the view's size. */
    private SweepGradient sweep;

    public ShaderRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void startRotate() {
        // Cancelling first keeps two animators from driving angle at the same time.
        release();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                angle = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRotate(boolean success) {
        release();
        doneColor = success ? Color.rgb(60, 170, 80) : Color.rgb(220, 60, 50);
        invalidate();
    }

    public void release() {
        if (animator != null) animator.cancel();
        animator = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient is centred on the view, so it is rebuilt on every size change; around the
        // circle it fades from clear to red.
        sweep = new SweepGradient(w / 2f, h / 2f, Color.TRANSPARENT, Color.rgb(231, 86, 74));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.8f;
        // For a 100 by 80 view, r is 32 and the stroke is about 5.3 px.
        paint.setStrokeWidth(r / 6);
        if (animator != null) {
            paint.setShader(sweep);
            // Rotating the canvas about the centre turns the fixed gradient, so its bright edge
            // travels around the ring.
            canvas.rotate(angle, cx, cy);
        } else {
            paint.setShader(null);
            paint.setColor(doneColor);
        }
        canvas.drawCircle(cx, cy, r, paint);
    }
}
