/*
 * Draws a count badge over a FrameLayout's children: setPoint stores the count and asks for a
 * redraw, and dispatchDraw paints a circle of radius 8dp touching the top and right edges, with
 * the count centred in it.
 */
package com.torbedor.iReader.point;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torbedor.iReader.tools.Util;

/**
 * A FrameLayout with a red dot at its top right that shows a count ("99+" above 99).
 */
public class UIPointFrameLayout extends FrameLayout {
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public UIPointFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot.setColor(Color.rgb(232, 85, 77));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(Util.dipToPixel(context, 9f));
        setWillNotDraw(false);
    }

    /** The count shown; 0 or less shows no dot. */
    public void setPoint(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the dot always sits on top of them.
        super.dispatchDraw(canvas);
        if (count <= 0) return;
        float r = Util.dipToPixel(getContext(), 8f);
        float cx = getWidth() - r, cy = r;
        canvas.drawCircle(cx, cy, r, dot);
        // Subtracting half of ascent plus descent puts the text's middle on cy: with ascent -10
        // and descent 3 px the baseline is cy + 3.5.
        canvas.drawText(count > 99 ? "99+" : String.valueOf(count), cx, cy - (text.ascent() + text.descent()) / 2, text);
    }
}
