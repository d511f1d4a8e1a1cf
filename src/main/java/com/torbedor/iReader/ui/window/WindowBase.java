/*
 * A full-screen RelativeLayout whose build lays out a dark title strip pinned to the top and a
 * dark vertical bottom strip pinned to the bottom; subclasses call build and then fill the strips
 * with addTitleBar and addButtom. Any touch that reaches the window itself closes it when the
 * finger lifts. Closing either slides the bottom strip out and lets the animation's end listener
 * take the window off its parent, or removes it at once when nothing is animating. The add and
 * animation methods use the strips, so build must run first.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.bookshelf.ui.BookSHUtil;

/**
 * A window over a screen (shown by WindowControl): a title bar at the top, a bottom area, and
 * between them the screen showing through; a tap there closes the window.
 */
public class WindowBase extends RelativeLayout {
    protected static final int ANIMATION_DURATION = 200;
    protected LayoutInflater mInflater;
    protected ViewGroup mTitleBarLayout;
    protected ViewGroup mButtomLayout;
    private boolean mEnableAnimation;
    /** Ends a close: takes the window off the screen. */
    protected Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The removal is posted, so it runs after the current animation callback has returned
            // rather than inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    BookSHUtil.removeFromParent(WindowBase.this);
                }
            });
        }
    };

    public WindowBase(Context context) {
        this(context, null);
    }

    public WindowBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
    }

    /** Lays the window out afresh: empty title bar and bottom area. id is its WindowControl id. */
    public void build(int id) {
        // Clears an earlier build, so the previous strips and their children are dropped.
        removeAllViews();
        LinearLayout title = new LinearLayout(getContext());
        title.setBackgroundColor(Color.rgb(43, 43, 43));
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_TOP);
        addView(title, titleParams);
        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setBackgroundColor(Color.rgb(43, 43, 43));
        // A clickable strip takes the touches on itself, so taps on the bottom panel never reach
        // this window's onTouchEvent and do not close it.
        bottom.setClickable(true);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottom, bottomParams);
        mTitleBarLayout = title;
        mButtomLayout = bottom;
    }

    /** The bottom area slides in on open and out on close. */
    public void enableAnimation() {
        mEnableAnimation = true;
    }

    public void addButtom(View view) {
        mButtomLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addButtom(View view, int index) {
        // An index past the end is clamped to the child count, so the view is appended.
        mButtomLayout.addView(view, Math.min(index, mButtomLayout.getChildCount()),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTitleBar(View view, ViewGroup.LayoutParams params) {
        mTitleBarLayout.addView(view, params);
    }

    public View getBottomView() {
        return mButtomLayout;
    }

    public void onEnterAnimation() {
        if (mEnableAnimation) {
            mButtomLayout.startAnimation(slide(1, 0));
        }
    }

    public void onCloseAnimation() {
        if (mEnableAnimation) {
            Animation out = slide(0, 1);
            out.setAnimationListener(mAnimationListener);
            mButtomLayout.startAnimation(out);
        }
    }

    private Animation slide(float from, float to) {
        // Only the y offset moves, measured in the strip's own height: slide(1, 0) starts one full
        // height below and ends in place, and slide(0, 1) does the reverse.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(ANIMATION_DURATION);
        // Keeps the end position after the animation finishes, so a closed strip stays out of
        // sight until it is removed.
        animation.setFillAfter(true);
        return animation;
    }

    public void onStartTitleAnimation(Animation animation) {
        mTitleBarLayout.startAnimation(animation);
    }

    public void onCloseTitleAnimation(Animation animation) {
        animation.setFillAfter(true);
        mTitleBarLayout.startAnimation(animation);
    }

    /** Plays a closing animation on a part of the window that is shown. */
    public void onCloseAnimation(View view, Animation animation) {
        if (view != null && view.getVisibility() == VISIBLE) {
            view.startAnimation(animation);
        }
    }

    /** Closes the window: its close animation, then it leaves the screen. */
    public void close() {
        onCloseAnimation();
        // The window is removed here only when the bottom strip is not animating and the title
        // strip holds no animation. The listener ignores its argument, so passing null is fine.
        if (!mEnableAnimation && mTitleBarLayout.getAnimation() == null) {
            mAnimationListener.onAnimationEnd(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            close();
        }
        // Returning true for every event, including ACTION_DOWN, is what lets the later ACTION_UP
        // arrive here.
        return true;
    }
}
