package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose first header (the head view) collapses under a title bar: as the list scrolls the
 * bar's background and title fade in (the scroll progress, 0 = open, 1 = collapsed), and the
 * listener hears when the head opens or closes.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnHeadOffsetChangedListener {
        void onHeadOffsetChanged(boolean isClosed);
    }

    private View mTitleView;
    private TextView mTitleText;
    private View mHeadView;
    private OnHeadOffsetChangedListener mListener;
    private int mFontColor = Color.BLACK;
    private int mStatusHeight;
    private float mProgress;
    private Boolean mClosed;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setTitleView(View titleView, TextView titleText) {
        mTitleView = titleView;
        mTitleText = titleText;
        setScrollProgress(mProgress);
    }

    public void setHeadView(View headView) {
        mHeadView = headView;
    }

    /** The title's colour once the head has collapsed; it is white over the open head. */
    public void setSupportFontStatusColor(int color) {
        mFontColor = color;
    }

    /** Height of the status bar the head reaches under; it shortens the collapse distance. */
    public void setStatusHeight(int height) {
        mStatusHeight = height;
    }

    public void setOnHeadOffsetChangedListener(OnHeadOffsetChangedListener listener) {
        mListener = listener;
    }

    public float getScrollProgress() {
        return mProgress;
    }

    public void setScrollProgress(float progress) {
        mProgress = progress;
        if (mTitleView != null && mTitleView.getBackground() != null) {
            Drawable background = mTitleView.getBackground().mutate();
            background.setAlpha((int) (255 * progress));
        }
        if (mTitleText != null) {
            mTitleText.setAlpha(progress);
            mTitleText.setTextColor(progress >= 1f ? mFontColor : Color.WHITE);
        }
        boolean closed = progress >= 1f;
        if (mClosed == null || mClosed != closed) {
            mClosed = closed;
            if (mListener != null) mListener.onHeadOffsetChanged(closed);
        }
    }

    /** Redraws the rows, which read the night setting as they bind. */
    public void applyNightMode() {
        invalidateViews();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mHeadView == null) return;
        float progress = 1f;
        if (firstVisibleItem == 0 && getChildCount() > 0) {
            int titleHeight = mTitleView == null ? 0 : mTitleView.getHeight();
            int range = Math.max(1, mHeadView.getHeight() - titleHeight - mStatusHeight);
            progress = Math.min(1f, Math.max(0f, -getChildAt(0).getTop() / (float) range));
        }
        if (progress != mProgress || mClosed == null) setScrollProgress(progress);
    }
}
