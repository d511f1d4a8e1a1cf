/*
 * Routes touches between the page below and an overlaid ad container while the fragment reports an
 * insert-page ad as showing. In that state this view takes over dispatch and consumes every event.
 * The topmost content child gets the page gesture, and the ad container gets the same events
 * remapped into its own coordinates using the ad rectangle from the fragment. Otherwise the ad
 * container is hidden and normal FrameLayout dispatch runs. setFragment must be called before the
 * first touch, because dispatchTouchEvent reads the fragment with no null check.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class InsertPageAdContainerFrameLayout extends FrameLayout {
    /**
     * These fields hold where the current gesture went down and whether it has since moved at
     * least touchSlop from there. hasMoved stays true until the next DOWN resets it.
     */
    private Point downPoint = new Point();
    private boolean hasMoved;
    private int touchSlop;
    private BookBrowserFragment fragment;

    public InsertPageAdContainerFrameLayout(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFragment(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    public InsertPageAdContainerFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public InsertPageAdContainerFrameLayout(
            @NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.jR);
        if (fragment.isInsertPageAdShowing()) {
            adContainer.setVisibility(VISIBLE);
            int visibility = View.GONE;
            if (adContainer.getChildAt(0) != null) {
                visibility = adContainer.getChildAt(0).getVisibility();
            }
            // Manual routing applies only when the ad container's first child is visible. An empty
            // container counts as GONE, and then only the page child gets the event.
            if (visibility == View.VISIBLE) {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.onInsertPageAdTouchDown();
                }
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downPoint.set(x, y);
                        hasMoved = false;
                        dispatchToTopChild(ev);
                        // A DOWN reaches the ad only if it lands inside the ad rectangle.
                        if (isInAdArea(x, y)) {
                            dispatchToAdArea(ev, adContainer, x, y);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int distance = Util.calculateA2B(downPoint, new Point(x, y));
                        // Once the finger is touchSlop away from the down point, this MOVE and
                        // every later one in the gesture goes to both targets.
                        if (distance >= touchSlop) {
                            hasMoved = true;
                        }
                        if (hasMoved) {
                            dispatchToTopChild(ev);
                            dispatchToAdArea(ev, adContainer, x, y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A drag is delivered to the ad as CANCEL wherever it ends, so it is never
                        // read as a click and the ad's gesture is closed.
                        if (hasMoved) {
                            dispatchToTopChild(ev);
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            dispatchToAdArea(ev, adContainer, x, y);
                        } else {
                            if (isInAdArea(x, y)) {
                                // a clickable ad receives the real UP, otherwise it is cancelled
                                if (fragment.isInsertPageAdClickable()) {
                                    dispatchToAdArea(ev, adContainer, x, y);
                                    ev.setAction(MotionEvent.ACTION_CANCEL);
                                } else {
                                    ev.setAction(MotionEvent.ACTION_CANCEL);
                                    dispatchToAdArea(ev, adContainer, x, y);
                                    ev.setAction(MotionEvent.ACTION_UP);
                                }
                            }
                            // dispatchToAdArea rewrote the event location into ad coordinates, so
                            // the original position is restored before the page child sees it. In
                            // the clickable branch that child receives CANCEL; otherwise it
                            // receives the UP.
                            ev.setLocation(x, y);
                            dispatchToTopChild(ev);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        dispatchToTopChild(ev);
                        adContainer.dispatchTouchEvent(ev);
                        break;

                }
            } else {
                dispatchToTopChild(ev);
            }
            return true;
        } else {
            adContainer.setVisibility(GONE);
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The page target is the view with id eG, or the last (topmost) child when there are more than
     * two children.
     */
    private void dispatchToTopChild(MotionEvent ev) {
        View view = findViewById(R.id.eG);
        int childCount = getChildCount();
        if (childCount > 2) {
            view = getChildAt(childCount - 1);
        }
        if (view != null) {
            view.dispatchTouchEvent(ev);
        }
    }

    private boolean isInAdArea(int x, int y) {
        return fragment != null && fragment.getInsertPageAdRect() != null
                && fragment.getInsertPageAdRect().contains(x, y);
    }

    /**
     * Maps the touch into the ad container's space: it subtracts the ad rectangle's top-left
     * corner, then scales by the container's measured width divided by the rectangle's width. With
     * no rectangle the event is passed on unchanged. The event object is changed in place, which
     * is why callers reset its location or action afterwards.
     */
    private void dispatchToAdArea(MotionEvent ev, ViewGroup adContainer, int x, int y) {
        if (fragment != null && fragment.getInsertPageAdRect() != null) {
            RectF adRF = fragment.getInsertPageAdRect();
            float ratio = adContainer.getMeasuredWidth() / adRF.width();
            ev.setLocation(toAdCoordinate(x, adRF.left, ratio), toAdCoordinate(y, adRF.top, ratio));
        }
        adContainer.dispatchTouchEvent(ev);
    }

    private int toAdCoordinate(int x, float offset, float ratio) {
        // Example: with left 100 and ratio 400/200 = 2, an x of 150 gives (150-100)*2 = 100.
        return (int) ((x - offset) * ratio);
    }
}
