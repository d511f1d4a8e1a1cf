/*
 * Draws three bars whose heights follow one ValueAnimator that loops from 0 to 1 every 900 ms;
 * each update stores the value in phase and redraws. The view starts GONE. setPlaying(true) shows
 * it and starts the animator, and setPlaying(false) hides it, cancels the animator and drops it,
 * so the next play builds a fresh one. The measured size comes from the bar metrics plus padding,
 * so setViewCustom and setDefaultPadding change it.
 */
package com.torbedor.iReader.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.tools.Util;

/**
 * The "now playing" mark: three bars that rise and fall while audio plays.
 */
public class PlayTrendsView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barWidth, barGap, barHeight;
    private boolean applyTheme = true;
    private float phase;
    private ValueAnimator animator;

    /** Who opens the player when the mark is tapped. */
    public interface AudioShowClickListener {
        void onClick(View view);
    }

    public PlayTrendsView(Context context) {
        this(context, null);
    }

    public PlayTrendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewCustom(Util.dipToPixel(context, 2f), Util.dipToPixel(context, 2f), Util.dipToPixel(context, 12f));
        paint.setColor(Color.rgb(231, 86, 74));
        setVisibility(GONE);
    }

    /** Bar width, gap and full height, in px. */
    public void setViewCustom(int width, int gap, int height) {
        barWidth = width;
        barGap = gap;
        barHeight = height;
        requestLayout();
    }

    public void setApplyTheme(boolean applyTheme) {
        this.applyTheme = applyTheme;
    }

    public void setAnimColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setColorFilter(int color) {
        setAnimColor(color);
    }

    public void setDefaultPadding() {
        int pad = Util.dipToPixel(getContext(), 12f);
        setPadding(pad, 0, pad, 0);
    }

    /** Shows and animates the mark while playing; hides it otherwise. */
    public void setPlaying(boolean playing) {
        setVisibility(playing ? VISIBLE : GONE);
        // The null check keeps a second setPlaying(true) from starting another animator alongside
        // the running one.
        if (playing && animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(900);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    phase = (Float) a.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else if (!playing && animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width is three bars and two gaps: with the 2dp defaults that is 3*2 + 2*2 =
        // 10dp plus horizontal padding, and resolveSize lets the parent's spec cap or fix it.
        setMeasuredDimension(resolveSize(getPaddingLeft() + getPaddingRight() + barWidth * 3 + barGap * 2, widthMeasureSpec),
                resolveSize(getPaddingTop() + getPaddingBottom() + barHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < 3; i++) {
            // Height runs from 30% to 100% of barHeight, and each bar is a third of a cycle ahead
            // of the one before it. At phase 0 the levels are 0.3, 0.3 + 0.7*sin(π/3) ≈ 0.91, and
            // ≈ 0.91. Because |sin(xπ)| repeats every 1, the wrap of phase from 1 back to 0 shows
            // no jump.
            float level = 0.3f + 0.7f * (float) Math.abs(Math.sin((phase + i / 3f) * Math.PI));
            float left = getPaddingLeft() + i * (barWidth + barGap);
            // Bars grow upward from the bottom padding edge.
            canvas.drawRect(left, bottom - barHeight * level, left + barWidth, bottom, paint);
        }
    }
}
