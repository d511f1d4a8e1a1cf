/*
 * Adds a footer line that shows the loading state, and calls the load-more listener whenever the
 * end comes into view while mLoading is true. The mark and set methods end loading or offer a
 * retry, and resetLoadState starts loading again. A tap on the footer retries only in the
 * no-network state. Scroll settling goes separately to the idle listener.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.CustomListView;
import com.vellelor.iReaderFree.R;

/**
 * A list that asks its listener for more when its end shows. Its footer tells the state:
 * loading, no network (tap to retry), or nothing at all.
 */
public class ViewLoadMore extends CustomListView {
    public interface ILoadMoreListener {
        void onLoadMore();
    }

    public interface IOnScrollIdleListener {
        void onScrollIdle();
    }

    private ILoadMoreListener mLoadMoreListener;
    private IOnScrollIdleListener mIdleListener;
    private final TextView mStateText;
    /**
     * Starts true, so reaching the end asks for more before any state is set.
     */
    private boolean mLoading = true;

    public ViewLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout footer = new FrameLayout(context);
        mStateText = new TextView(context);
        mStateText.setId(R.id.load_more_state);
        mStateText.setGravity(Gravity.CENTER);
        mStateText.setTextColor(Color.GRAY);
        mStateText.setHeight(Util.dipToPixel(context, 48f));
        mStateText.setText(R.string.load_more_loading);
        mStateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only after setNoNet: the text check tells no-network apart from the
                // empty state, since both leave mLoading false.
                if (!mLoading && mLoadMoreListener != null && mStateText.getText().toString().equals(getContext().getString(R.string.load_more_no_net))) {
                    // The reset comes first, so a listener that fails at once and calls setNoNet
                    // is not overwritten.
                    resetLoadState();
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
        footer.addView(mStateText);
        // Not selectable, and always counted in totalItemCount.
        addFooterView(footer, null, false);
    }

    public void setILoadMoreListener(ILoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setIOnScrollIdleListener(IOnScrollIdleListener listener) {
        mIdleListener = listener;
    }

    /** A page failed for want of network: the footer offers a retry. */
    public void setNoNet() {
        mLoading = false;
        mStateText.setVisibility(VISIBLE);
        mStateText.setText(R.string.load_more_no_net);
    }

    /** Everything is loaded: the footer goes. */
    public void markContentLoaded() {
        mLoading = false;
        mStateText.setVisibility(GONE);
    }

    /** Loaded, and there is nothing to show. */
    public void markEmpty() {
        mLoading = false;
        mStateText.setVisibility(VISIBLE);
        mStateText.setText(R.string.load_more_empty);
    }

    public void resetLoadState() {
        mLoading = true;
        mStateText.setVisibility(VISIBLE);
        mStateText.setText(R.string.load_more_loading);
    }

    /** The supplementary books' footer follows the list: the state line makes way for it. */
    public void setHasAddBooksFootView(boolean has) {
        // Passing false changes nothing; the state line stays as it was.
        if (has) mStateText.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Only settling to idle is passed on, not every state change.
        if (scrollState == SCROLL_STATE_IDLE && mIdleListener != null) mIdleListener.onScrollIdle();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The footer counts in totalItemCount: with 10 rows plus the footer the total is 11, so
        // first 5 with 6 visible reaches 11 and triggers. A list shorter than the screen triggers
        // at once. This runs on every scroll callback while the end shows, so the listener may
        // hear repeats before it changes the state.
        if (mLoading && mLoadMoreListener != null && getAdapter() != null && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoadMoreListener.onLoadMore();
        }
    }
}
