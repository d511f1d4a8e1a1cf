/*
 * Draws the text as a TextView does, then strokes a dashed line along the bottom of each laid-out
 * line, using the text colour at reduced alpha and spanning the width inside the padding.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with a dashed rule under each line, like a note written on lined paper.
 */
public class DashTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Each dash is 8 px long with a 6 px gap, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first layout there are no line positions to draw under.
        if (getLayout() == null) return;
        // The mask keeps the RGB and all but the top alpha bit, so 0xFF333333 becomes 0x80333333,
        // about half transparent.
        paint.setColor(getCurrentTextColor() & 0x80FFFFFF);
        for (int i = 0; i < getLineCount(); i++) {
            // getLineBottom counts from the layout's top, so the top padding shifts it into view
            // coordinates, and the minus one keeps the dash inside the line.
            float y = getPaddingTop() + getLayout().getLineBottom(i) - 1;
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        }
    }
}
