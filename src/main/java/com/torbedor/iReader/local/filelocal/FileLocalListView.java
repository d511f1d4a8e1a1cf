/*
 * Draws a floating section header over a list backed by FileLocalAdapter and routes taps on that
 * header to a LabelCallListener. When sortType is 2, dispatchDraw paints an inflated header
 * showing the first visible item's mTitle, sized from the first title row on screen and pushed up
 * as that row reaches the top. Touches pass through FileGestureDetector, which records the latest
 * coordinates before TapGestureListener tests whether a tap fell inside the header. None of this
 * touch handling exists until setListenerLabelCall is called.
 */
package com.torbedor.iReader.local.filelocal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.tools.LOG;
import callback.LabelCallListener;

/**
 * 带浮动分类标题的文件列表
 */
public class FileLocalListView extends ListView {
    /**
     * Created only in setListenerLabelCall; until then downX, downY and rawDownY stay 0.
     */
    private FileGestureDetector gestureDetector;
    private int downX;
    private int downY;
    private int rawDownY;
    private int sortType;
    private FileLocalAdapter adapter;
    private FileItem currentItem;
    public LabelCallListener labelCallListener;
    /**
     * Header bounds, recomputed on every draw from the list's own edges plus padding offsets.
     */
    private int listLeft, listTop, listRight, headerBottom, headerOffset;
    private int nextChildTop;
    private LayoutInflater inflater = null;
    private TextView headerText;
    /**
     * Measured height of a title row; it stays -1 until a title row has been on screen, and while
     * it is -1 no tap passes the header test in onSingleTapUp.
     */
    private int headerHeight = -1;
    /**
     * Inflated once and never attached to the hierarchy; dispatchDraw measures, lays out and draws
     * it by hand.
     */
    private View headerView;

    public FileLocalListView(Context context) {
        super(context);

        init(context);
    }

    public FileLocalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileLocalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.cO, null);
        headerText = (TextView) headerView.findViewById(R.id.jF);
    }

    public int getDownX() {
        return downX;
    }

    public int getRawDownY() {
        return rawDownY;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is drawn only in sort type 2 and only when rows exist; other sort types get a
        // plain list.
        if (sortType != 2 || getChildCount() <= 0) {
            return;
        }
        try {
            View nextTitleView = null;
            adapter = (FileLocalAdapter) getAdapter();
            int position = getFirstVisiblePosition();//获取位置
            currentItem = adapter.getItemAt(position);
            int count = getChildCount();
            // Finds the first visible title row; its top tells how far the next section has
            // scrolled toward the top edge.
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getTag() instanceof FileLocalAdapter.TitleViewHolder) {
                    nextTitleView = child;//标记被推出去的
                    headerHeight = child.getMeasuredHeight();
                    break;
                }
            }
            listLeft = getLeft() + getLeftPaddingOffset();
            listTop = getTop() + getTopPaddingOffset();
            listRight = getRight() - getRightPaddingOffset();
            headerBottom = listTop + headerHeight;
            headerOffset = 0;
            nextChildTop = 0;
            if (nextTitleView != null)
                nextChildTop = nextTitleView.getTop();
            // Pushes the header up by the overlap: with headerHeight 40 and the next title at 25,
            // the offset is -15, so the header spans -15 to 25 and meets the title without
            // covering it.
            if (nextChildTop > 0 && nextChildTop < headerHeight)
                headerOffset = nextChildTop - headerHeight;
            if (currentItem != null) {
                headerText.setText(currentItem.mTitle);
            }
            // At the top of the list, when the first title row found starts below the top edge, no
            // floating copy is drawn.
            if (position == 0 && nextChildTop > 0) {
                return;
            }
            headerView.measure(listRight - listLeft, headerHeight);
            headerView.layout(listLeft, listTop, listRight, headerBottom);
            canvas.save();
            canvas.translate(0, headerOffset);
            headerView.draw(canvas); // 绘制浮动标题
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListenerLabelCall(LabelCallListener listLabelCall) {
        this.labelCallListener = listLabelCall;
        gestureDetector = new FileGestureDetector(new TapGestureListener());
        // Returning true from the detector consumes the event before the ListView's own touch
        // handling sees it.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    class FileGestureDetector extends GestureDetector {
        public FileGestureDetector(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Records the coordinates of every event, not only ACTION_DOWN, so the getters report
            // the latest touch point.
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            rawDownY = (int) ev.getRawY();
            LOG.I("onTouchEvent", "onTouchEvent mDownY:" + downY + " mRawY:" + rawDownY);

            return super.onTouchEvent(ev);
        }
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Adapter adapter = FileLocalListView.this.getAdapter();
            boolean rv = false;
            // A tap above headerHeight counts as a header tap only in sort type 2 with a listener
            // and a non-empty adapter; returning true consumes the up event, so the list does not
            // also handle it as an item tap.
            if (e.getY() < headerHeight && labelCallListener != null
                    && adapter != null && adapter.getCount() > 0 &&
                    sortType == 2) {
                labelCallListener.onLabelClick();
                rv = true;
            } else {
                rv = super.onSingleTapUp(e);
            }

            return rv;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return sortType;
    }
}
