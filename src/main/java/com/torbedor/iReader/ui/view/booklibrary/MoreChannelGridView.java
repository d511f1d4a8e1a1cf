/*
 * Shows the addable channels in four columns with the shared channel spacing, measured tall enough
 * to hold all its rows rather than scrolling inside itself.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of channels the user may add.
 */
public class MoreChannelGridView extends GridView {

    public MoreChannelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridSpacing.apply(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, GridSpacing.EXPANDED);
    }
}
