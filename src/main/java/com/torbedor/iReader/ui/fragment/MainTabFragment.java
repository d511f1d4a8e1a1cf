/*
 * Builds the main screen in code: a frame that holds the tab pages above a bar of equal-width
 * labels, one per entry of MainTabConfig.getTabList(). A label tap goes through selectTab to
 * openTab, which hides every page made so far, then either creates the chosen page on its first
 * visit or shows the one it has. openTab then records the tab in MainTabConfig.currentTab and
 * recolours the labels. Pages stay alive once made, and theme changes and window focus are
 * forwarded to them through the pages array.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.List;

/**
 * The main screen: the tab pages of MainTabConfig over a bar of their names.
 */
public class MainTabFragment extends BaseFragment {
    /**
     * One slot per tab, null until that tab is first opened; its size is read when the fragment is
     * constructed, so the tab list must be fixed by then.
     */
    private final Fragment[] pages = new Fragment[MainTabConfig.getTabList().size()];
    private TextView[] tabs;
    private FrameLayout content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        content = new FrameLayout(getActivity());
        // openTab adds pages to this frame by its id, so the frame needs one.
        content.setId(View.generateViewId());
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBackgroundColor(Color.rgb(245, 245, 245));
        List<Integer> labels = MainTabConfig.getTabList();
        tabs = new TextView[labels.size()];
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i] = new TextView(getActivity());
            tabs[i].setText(labels.get(i));
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            bar.addView(tabs[i], new LinearLayout.LayoutParams(0, Util.dipToPixel(getActivity(), 52f), 1));
        }
        root.addView(bar);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen opens at the tab last recorded in MainTabConfig.currentTab rather than always
        // at the first.
        selectTab(MainTabConfig.currentTab);
    }

    public void selectTab(int position) {
        openTab(position, null, null);
    }

    /** Shows the tab; url and bundle, when given, tell the web tab what to load. */
    public void openTab(int position, String url, Bundle bundle) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            if (page != null) ft.hide(page);
        }
        // Opening the web tab with a url or bundle drops its old page so a fresh one loads them;
        // opening it with neither keeps the page it already has.
        if (position == MainTabConfig.TAB_WEB && (url != null || bundle != null) && pages[position] != null) {
            ft.remove(pages[position]);
            pages[position] = null;
        }
        if (pages[position] == null) {
            // Copying the bundle keeps the caller's bundle from gaining the url key.
            Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
            if (url != null) args.putString("url", url);
            pages[position] = createPage(position, args);
            ft.add(content.getId(), pages[position]);
        } else {
            ft.show(pages[position]);
        }
        ft.commitAllowingStateLoss();
        // Runs the transaction now, so the page is added or shown before openTab returns and
        // currentTab points at a page that exists.
        getChildFragmentManager().executePendingTransactions();
        MainTabConfig.currentTab = position;
        for (int i = 0; i < tabs.length; i++) {
            // The chosen label turns red and every other label dark grey.
            tabs[i].setTextColor(i == position ? Color.rgb(231, 86, 74) : Color.DKGRAY);
        }
    }

    private Fragment createPage(int position, Bundle args) {
        switch (position) {
            case MainTabConfig.TAB_WEB:
                return WebFragment.newInstance(args);
            case MainTabConfig.TAB_DISCOVER:
                return new DiscoverFragment();
            case MainTabConfig.TAB_MINE:
                return new MineFragment();
            default:
                return new BookShelfFragment();
        }
    }

    @Override
    public void onThemeChanged(boolean animated) {
        super.onThemeChanged(animated);
        for (Fragment page : pages) {
            // Pages still null, or not yet given a view, are skipped.
            if (page instanceof BaseFragment && page.getView() != null) ((BaseFragment) page).onThemeChanged(animated);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the page of the current tab hears about focus changes.
        Fragment page = pages[MainTabConfig.currentTab];
        if (page instanceof BaseFragment) ((BaseFragment) page).onWindowFocusChanged(hasFocus);
    }
}
