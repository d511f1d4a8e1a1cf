/*
 * Places children left to right in rows of equal-width cells. Measuring sums the height of each
 * row's tallest child. Layout puts each child in its column at the cell width and its own measured
 * height, and starts the next row below the tallest child of the previous one.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of equal-width columns, each row as high as its tallest child.
 */
public class CustomGridLayout extends ViewGroup {
    private int columns = 1;

    public CustomGridLayout(Context context) {
        super(context);
    }

    public void setColumnNumber(int columns) {
        // Values below 1 are raised to 1, so the divisions by columns never divide by zero.
        this.columns = Math.max(1, columns);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops the remainder: 3 columns in 100 px of content give 33 px cells
        // and leave 1 px unused on the right.
        int cell = (width - getPaddingLeft() - getPaddingRight()) / columns;
        int height = getPaddingTop() + getPaddingBottom(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children get exactly the cell width and whatever height they ask for.
            child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row closes on its last column or on the last child, so a short final row still
            // adds its height (7 children in 3 columns make rows of 3, 3 and 1).
            if (i % columns == columns - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        // resolveSize keeps the summed height unless the parent's spec caps or fixes it.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
        int top = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columns) * cell;
            child.layout(left, top, left + cell, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // No last-child check is needed here, since nothing is placed after the final row.
            if (i % columns == columns - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
