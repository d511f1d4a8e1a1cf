/*
 * Builds one text tab per ViewPager page from the adapter's page titles, and keeps the current
 * page's tab coloured and scrolled to the strip's centre. The strip listens to the pager itself
 * and forwards each page event to an optional delegate after its own work. Tab taps become
 * position callbacks to a second delegate; a tap does not change the page on its own. No tabs
 * exist until setViewPager runs, and a theme change recolours the selected tab.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * A row of tabs, one per page of a ViewPager (its page titles), which keeps the selected tab
 * marked and in the middle. It passes the pager's page events and tab taps on to delegates.
 */
public class SlidingCenterTabStrip extends HorizontalScrollView implements OnThemeChangedListener {
    /**
     * The scroll view's only child; tabs are added in page order, so a child's index equals its
     * page position.
     */
    private final LinearLayout tabs;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabClickListener tabClickListener;
    /**
     * Held as one instance so it can be removed from the previous pager when another is set.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // The tabs are recoloured before the delegate hears of the new page.
            markSelected();
            if (delegatePageListener != null) delegatePageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) delegatePageListener.onPageScrollStateChanged(state);
        }
    };

    public interface OnTabClickListener {
        void onTabClicked(int position);
    }

    public SlidingCenterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setViewPager(ViewPager pager) {
        // Unhooking the old pager stops its page changes from marking tabs that now belong to
        // another pager.
        if (this.pager != null) this.pager.removeOnPageChangeListener(pageListener);
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Tabs are rebuilt from scratch, so their count follows the adapter's count at this
        // moment. Pages added later get no tab until setViewPager runs again.
        tabs.removeAllViews();
        int pad = Util.dipToPixel(getContext(), 16f);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // A final copy, so each click listener reports its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) tabClickListener.onTabClicked(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        markSelected();
    }

    public void setDelegatePageListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setDelegateTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    private void markSelected() {
        // With no pager, -1 matches no tab, so every tab is grey and getChildAt returns null,
        // which skips the scroll.
        int selected = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == selected ? ThemeManager.getInstance().getColor(R.color.aP) : Color.GRAY);
        }
        final View tab = tabs.getChildAt(selected);
        if (tab != null) {
            // Posting waits until the tabs have been laid out, so getLeft and getWidth hold real
            // values.
            post(new Runnable() {
                @Override
                public void run() {
                    // Puts the tab's centre at the strip's centre: a tab at left 300 and width 100
                    // in a strip 400 wide scrolls to 150. A negative target is clamped to 0 by the
                    // scroll view.
                    smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
                }
            });
        }
    }

    @Override
    public void onThemeChanged(boolean animated) {
        markSelected();
    }
}
