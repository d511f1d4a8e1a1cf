/*
 * Draws a square check box in one of three states and flips it between checked and unchecked on a
 * tap. The click listener set in the constructor ignores taps in state 2. Otherwise it calls
 * toggleStatus, which stores the new state and redraws through setCheckStatus, and then reports
 * isAllChecked to the registered listener, if there is one.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.tools.Util;

/**
 * A check box with three states: 0 unchecked, 1 checked, 2 off (nothing to check; a tap does
 * nothing). A tap turns 0 and 1 round and tells the listener.
 */
public class ThreeStateCheckBox extends View {
    /**
     * Both are reused on every draw; onDraw resets the path before rebuilding it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path check = new Path();
    private int status;
    private OnActionClickedListener listener;

    public interface OnActionClickedListener {
        void onActionClicked(boolean isChecked);
    }

    public ThreeStateCheckBox(Context context) {
        this(context, null);
    }

    public ThreeStateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 2 swallows the tap: it neither toggles nor notifies the listener.
                if (status == 2) return;
                toggleStatus();
                if (listener != null) listener.onActionClicked(isAllChecked());
            }
        });
    }

    public void setCheckStatus(int status) {
        this.status = status;
        invalidate();
    }

    public void setOnActionClickedListener(OnActionClickedListener listener) {
        this.listener = listener;
    }

    public void toggleStatus() {
        // Guarded again here, so a toggle from code also leaves state 2 alone; 0 becomes 1 and 1
        // becomes 0.
        if (status != 2) setCheckStatus(status == 1 ? 0 : 1);
    }

    public boolean isAllChecked() {
        return status == 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 22 dp square; resolveSize gives the spec's size when it is exact, the smaller
        // of the two under an at-most spec, and 22 dp when unspecified.
        int size = Util.dipToPixel(getContext(), 22f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is one eleventh of the shorter side, and the box is inset by it on every
        // side; e.g. a 66 px view gets a 6 px stroke and a box from 6 to 60.
        float stroke = size / 11;
        paint.setStrokeWidth(stroke);
        // Unchecked draws only a gray outline; checked and off fill the box, in blue or light
        // gray.
        paint.setStyle(status == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setColor(status == 0 ? Color.GRAY : status == 1 ? Color.rgb(43, 108, 176) : Color.LTGRAY);
        canvas.drawRect(stroke, stroke, size - stroke, size - stroke, paint);
        if (status == 1) {
            // The mark is rebuilt from fractions of size on each draw so it follows the view's
            // size, and is stroked in white over the blue fill with the box's stroke width.
            check.reset();
            check.moveTo(size * 0.25f, size * 0.5f);
            check.lineTo(size * 0.43f, size * 0.7f);
            check.lineTo(size * 0.75f, size * 0.3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawPath(check, paint);
        }
    }
}
