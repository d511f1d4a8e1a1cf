/*
 * Shows the user's channels in four columns and lets editable ones be reordered by dragging. A
 * long press on an editable cell, while no move to the other grid is animating, starts a drag and
 * turns on delete mode through the edit listener. While dragging, touch moves ask the adapter to
 * move the held channel into each editable cell it crosses. Lifting or cancelling ends the drag
 * and tells the drag listener whether anything moved and where the channel ended up. Drawing order
 * can raise one cell above the rest during an animation, and measuring reports the full height of
 * all rows.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torbedor.iReader.ui.adapter.MyChannelAdapter;

/**
 * The grid of the user's channels. A long press picks an editable channel up and turns on
 * delete mode; dragging it over another editable cell moves it there.
 */
public class DraggableGridView extends GridView {

    public interface OnEditStateChangedListener {
        void onEditStateChanged(boolean isEditMode);
    }

    public interface OnDragHappenedListener {
        void onDragHappened(boolean channelsChanged);

        void onChannelMoved(int position);
    }

    private boolean deleteMode;
    private boolean dragging;
    private boolean moved;
    private boolean otherGridAnimating;
    private int dragPosition;
    private int drawingTopPosition = -1;
    private OnEditStateChangedListener editListener;
    private OnDragHappenedListener dragListener;

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridSpacing.apply(this);
        setChildrenDrawingOrderEnabled(true);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A fixed channel, or a running move to the other grid, leaves the long press
                // unconsumed, so no drag starts.
                if (otherGridAnimating || !adapter().getChannel(position).isEditable) return false;
                dragging = true;
                moved = false;
                dragPosition = position;
                setDeleteMode(true);
                return true;
            }
        });
    }

    private MyChannelAdapter adapter() {
        return (MyChannelAdapter) getAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a drag the grid scrolls and clicks as usual. During a drag, every event is
        // consumed here.
        if (!dragging) return super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Hovering over the held cell itself, over a gap, or over a fixed channel does
            // nothing, so fixed channels keep their places.
            if (position != INVALID_POSITION && position != dragPosition && adapter().getChannel(position).isEditable) {
                adapter().move(dragPosition, position);
                // dragPosition follows the channel, so the next move starts from where it now
                // sits.
                dragPosition = position;
                moved = true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (dragListener != null) {
                dragListener.onDragHappened(moved);
                // Reports the channel's last place: picked up at 2 and dropped over 5, it reports
                // 5.
                if (moved) dragListener.onChannelMoved(dragPosition);
            }
        }
        return true;
    }

    public boolean isInDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        if (editListener != null) editListener.onEditStateChanged(deleteMode);
    }

    public void setOnEditStateChangedListener(OnEditStateChangedListener listener) {
        editListener = listener;
    }

    public void setOnDragHappenedListener(OnDragHappenedListener listener) {
        dragListener = listener;
    }

    /** Redraws the cells' delete marks. */
    public void refreshDeleteState() {
        invalidateViews();
    }

    /** The cell at position draws over the others (while it moves away). */
    public void setDrawingTopPosition(int position) {
        drawingTopPosition = position;
    }

    public void setIsToOtherGridAnimating(boolean animating) {
        otherGridAnimating = animating;
        // Once the animation ends, no cell stays raised.
        if (!animating) drawingTopPosition = -1;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Children are indexed from the first visible cell, so adapter position 9 with first
        // visible 4 is child 5.
        int top = drawingTopPosition - getFirstVisiblePosition();
        if (top < 0 || top >= childCount) return i;
        // The raised child is drawn last and the ones after it move up one slot. With 4 children
        // and top 1, the order is 0, 2, 3, 1.
        return i == childCount - 1 ? top : i < top ? i : i + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets the grid measure as tall as all its rows instead of scrolling
        // inside itself.
        super.onMeasure(widthMeasureSpec, GridSpacing.EXPANDED);
    }
}
