/*
 * Draws a translucent rounded badge with the text "current / total" in the lower-left corner, over
 * the layout's children. setShowIndex turns the badge on and setIndex stores the two numbers;
 * dispatchDraw reads both only after the children have been drawn, so the badge always sits on top
 * of them.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class GalleryRelativeLayout extends RelativeLayout {

    private Paint paint;
    /**
     * Badge size in pixels: the box spans x from cornerRadius to indicatorWidth (10dp to 50dp) and
     * y from height-30dp to height-10dp. Its centre is therefore 30dp from the left edge and
     * bottomMargin (20dp) above the bottom.
     */
    private int indicatorWidth = Util.dipToPixel(getContext(), 50);
    private int indicatorHeight = Util.dipToPixel(getContext(), 30);
    private int bottomMargin = Util.dipToPixel(getContext(), 20);
    private int cornerRadius = Util.dipToPixel(getContext(), 10);
    private int textSize = Util.sp2px(getContext(), 12f);
    private int currentIndex;
    private int pageCount;
    private boolean showIndex;

    public GalleryRelativeLayout(Context context) {
        super(context);
        initPaint();
    }

    public GalleryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GalleryRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    public void setShowIndex(boolean isShowIndex) {
        this.showIndex = isShowIndex;
    }

    public void setIndex(int currIndex, int count) {
        this.currentIndex = currIndex;
        this.pageCount = count;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showIndex) {
            paint.setColor(0x55000000);
            RectF badgeRect = new RectF(cornerRadius, getHeight() - indicatorHeight, indicatorWidth,
                    getHeight() - cornerRadius);
            canvas.drawRoundRect(badgeRect, cornerRadius, cornerRadius, paint);

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(getResources().getColor(R.color.is));
            textPaint.setTextSize(textSize);
            String text = currentIndex + " / " + pageCount;

            // The text width is the sum of the advance of each character, and it is used to centre
            // the text horizontally.
            float[] widths = new float[text.length()];
            float textWSum = 0;
            textPaint.getTextWidths(text, widths);
            for (float w : widths) {
                textWSum += w;
            }
            float textH = Math.abs(textPaint.ascent()) + textPaint.descent();

            // The baseline is height - bottomMargin - textH/2 + ascent, which puts the middle of
            // the text box 20dp above the bottom, matching the badge's centre. The x value is
            // indicatorHeight (30dp) minus half the width, which centres the text on the badge's
            // 30dp midpoint with these sizes.
            canvas.drawText(text, indicatorHeight - textWSum / 2f, getHeight() - bottomMargin
                    - textH / 2f + Math.abs(textPaint.ascent()), textPaint);
        }
    }

}
