package com.torbedor.iReader.ui.view.booklibrary;

import android.widget.GridView;

import com.torbedor.iReader.tools.Util;

/**
 * The channel grids' spacing in px; the channel page's move animations count with it.
 */
public class GridSpacing {
    public static int horizontalSpacing;
    public static int verticalSpacing;

    /** Gives the grid four columns at this spacing; a grid as tall as all its rows (it sits in a scroll view). */
    static void apply(GridView grid) {
        horizontalSpacing = Util.dipToPixel(grid.getContext(), 8f);
        verticalSpacing = Util.dipToPixel(grid.getContext(), 10f);
        grid.setNumColumns(4);
        grid.setHorizontalSpacing(horizontalSpacing);
        grid.setVerticalSpacing(verticalSpacing);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    }

    static final int EXPANDED = android.view.View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, android.view.View.MeasureSpec.AT_MOST);
}
