/*
 * Draws a row of max five-pointed stars, each as wide as the view is high, with the first score of
 * them orange and the rest grey. setScore stores both counts and asks for a redraw.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of stars, as many filled as the score.
 */
public class StarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max;
    private int score;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(float max, int score) {
        // The fraction is dropped, so a max of 4.7 draws four stars.
        this.max = (int) max;
        this.score = score;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        for (int i = 0; i < max; i++) {
            paint.setColor(i < score ? 0xFFF5A623 : 0xFFDDDDDD);
            Path star = new Path();
            // Ten vertices, 36 degrees apart and starting straight up at -90 degrees, alternate
            // between the outer radius size/2 (even k) and the inner radius size/5 (odd k), which
            // traces a five-pointed star.
            for (int k = 0; k < 10; k++) {
                double angle = Math.PI / 5 * k - Math.PI / 2;
                float r = k % 2 == 0 ? size / 2 : size / 5;
                // Each star's centre sits size*1.2 to the right of the last, which leaves 0.2*size
                // between stars. With a height of 50, the centres are at 25, 85 and 145.
                float x = i * size * 1.2f + size / 2 + (float) (r * Math.cos(angle));
                float y = size / 2 + (float) (r * Math.sin(angle));
                if (k == 0) star.moveTo(x, y);
                else star.lineTo(x, y);
            }
            star.close();
            canvas.drawPath(star, paint);
        }
    }
}
