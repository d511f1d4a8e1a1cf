/*
 * Stacks a ZYToolbar over a 1dp translucent black line in a vertical LinearLayout; the line starts
 * hidden and is shown or hidden by setShadeVisible.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.Util;

/**
 * A title bar over a page's own head: the bar, and a thin shade under it.
 */
public class TitleBarLayout extends LinearLayout {
    private final ZYToolbar mTitleBar;
    private final View mShade;
    private TextView mTitleText;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new ZYToolbar(context);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mShade = new View(context);
        mShade.setBackgroundColor(Color.argb(40, 0, 0, 0));
        mShade.setVisibility(GONE);
        addView(mShade, new LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 1f)));
    }

    public ZYToolbar getTitleBar() {
        return mTitleBar;
    }

    /** The bar's title view (made with an empty title when it has none yet). */
    public TextView getTitleTextView() {
        // The view is found once and cached; if the bar holds no TextView, the field stays null
        // and the search runs again on the next call.
        if (mTitleText == null) {
            CharSequence title = mTitleBar.getTitle();
            // A non-blank title is set so the bar has a title view to find, and the original title
            // is put back after the search; if the bar holds several TextView children, the last
            // one wins.
            mTitleBar.setTitle(" ");
            for (int i = 0; i < mTitleBar.getChildCount(); i++) {
                if (mTitleBar.getChildAt(i) instanceof TextView) mTitleText = (TextView) mTitleBar.getChildAt(i);
            }
            mTitleBar.setTitle(title);
        }
        return mTitleText;
    }

    public void setShadeVisible(boolean visible) {
        mShade.setVisibility(visible ? VISIBLE : GONE);
    }
}
