package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading indicator: two balls swinging past each other, growing and shrinking.
 */
public class BallProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxRadius = 12, minRadius = 6, distance = 30;
    private float phase;
    private ValueAnimator animator;

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setMinRadius(int minRadius) {
        this.minRadius = minRadius;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void startBallAnimation() {
        stopBallAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopBallAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        double angle = phase * 2 * Math.PI;
        float offset = (float) Math.sin(angle) * distance / 2f;
        float grow = (float) (Math.cos(angle) + 1) / 2f;
        paint.setColor(Color.rgb(231, 86, 74));
        canvas.drawCircle(cx + offset, cy, minRadius + (maxRadius - minRadius) * grow, paint);
        paint.setColor(Color.rgb(70, 110, 160));
        canvas.drawCircle(cx - offset, cy, minRadius + (maxRadius - minRadius) * (1 - grow), paint);
    }
}
