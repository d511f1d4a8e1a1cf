package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The handle of a panel that opens: a picture that turns over as the panel opens and back as it
 * closes.
 */
public class BookShelfMenuView extends ImageView {
    private int mWidth, mHeight;

    public BookShelfMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Its size in px and its picture. */
    public void setData(int width, int height, Bitmap bitmap) {
        mWidth = width;
        mHeight = height;
        setImageBitmap(bitmap);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth > 0) setMeasuredDimension(mWidth, mHeight);
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void startAnim() {
        animate().rotationX(180f).setDuration(250).start();
    }

    public void endAnim() {
        animate().rotationX(0f).setDuration(250).start();
    }
}
