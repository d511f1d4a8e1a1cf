package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.tools.Util;

/**
 * The head of a book list: up to four covers side by side (slots 0-3) over a blurred picture
 * (slot 4). Each slot's tag names the picture meant for it, so a late one can be told apart.
 */
public class ViewHeadDetail extends View {
    /** The head's height in px, as its layout gives it (240dp). */
    public float headHeight;
    private final Drawable[] mDrawables = new Drawable[5];
    private final Object[] mTags = new Object[5];
    private int mBookCount;
    private int mStatusBarOffset;

    public ViewHeadDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        headHeight = Util.dipToPixel(context, 240f);
    }

    public void setStatusBarOffset(int offset) {
        mStatusBarOffset = offset;
        invalidate();
    }

    public void setDrawableTag(int slot, String tag) {
        mTags[slot] = tag;
    }

    public Object getDrawableTag(int slot) {
        return mTags[slot];
    }

    public void setDrawable(int slot, Drawable drawable) {
        mDrawables[slot] = drawable;
        invalidate();
    }

    /** Takes the covers away; the blurred picture stays until the next one. */
    public void clearBooks() {
        for (int i = 0; i < 4; i++) {
            mDrawables[i] = null;
            mTags[i] = null;
        }
        mBookCount = 0;
        invalidate();
    }

    /** How many cover places the head shows (at most 4). */
    public void setBookCount(int count) {
        mBookCount = Math.min(4, count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(Color.rgb(74, 84, 96));
        if (mDrawables[4] != null) {
            mDrawables[4].setBounds(0, 0, w, h);
            mDrawables[4].draw(canvas);
        }
        if (mBookCount == 0) return;
        int coverW = w / 6, coverH = coverW * 4 / 3, gap = coverW / 4;
        int left = (w - mBookCount * coverW - (mBookCount - 1) * gap) / 2;
        int top = mStatusBarOffset + (h - mStatusBarOffset - coverH) / 2;
        for (int i = 0; i < mBookCount; i++) {
            int x = left + i * (coverW + gap);
            if (mDrawables[i] == null) {
                canvas.save();
                canvas.clipRect(x, top, x + coverW, top + coverH);
                canvas.drawColor(Color.rgb(200, 200, 200));
                canvas.restore();
            } else {
                mDrawables[i].setBounds(x, top, x + coverW, top + coverH);
                mDrawables[i].draw(canvas);
            }
        }
    }
}
