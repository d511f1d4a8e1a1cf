/*
 * Splits the chapter list into pages of PAGE_SIZE and gives each page to the ViewPager as the view
 * of a SelectionItemFragment whose arguments carry a new ArrayList of that page's chapters. Pages
 * are kept in a SparseArray by position, so refreshPage can rebind one and saveInstanceState can
 * reach all of them. A bundle passed to restoreInstanceState is replayed on every page built
 * afterwards. getItemPosition always answers POSITION_NONE, so setData rebuilds every page.
 */
package com.torbedor.iReader.batch.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.SelectionItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the chapter selection, PAGE_SIZE chapters each. A page is a SelectionItemFragment
 * added to the screen without a container; its list goes into the pager as a page.
 */
public class SelectionPagerAdapter<T extends DownloadData> extends PagerAdapter {
    public static final int PAGE_SIZE = 20;
    private List<T> chapters = new ArrayList<>();
    private final SparseArray<SelectionItemFragment> pages = new SparseArray<>();
    private Bundle savedState;

    /** reqType: the book's type; every type has pages of the same size. */
    public SelectionPagerAdapter(int reqType) {
    }

    public void setData(List<T> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 41 chapters give (41 + 19) / 20 = 3 pages, and 0 chapters give 0.
        return (chapters.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // One-based range with the last page clipped: with 41 chapters, page 0 reads 1-20 and page
        // 2 reads 41-41.
        return (position * PAGE_SIZE + 1) + "-" + Math.min((position + 1) * PAGE_SIZE, chapters.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SelectionItemFragment page = new SelectionItemFragment();
        Bundle args = new Bundle();
        args.putInt("index", position);
        // Only the page's slice is passed; for page 2 of 41 chapters that is subList(40, 41).
        args.putSerializable("chapterList", new ArrayList<DownloadData>(chapters.subList(position * PAGE_SIZE,
                Math.min((position + 1) * PAGE_SIZE, chapters.size()))));
        page.setArguments(args);
        FragmentManager manager = ((Activity) container.getContext()).getFragmentManager();
        // Added without a container, so the view is not placed by the fragment manager;
        // executePendingTransactions runs the add before getView is read below.
        manager.beginTransaction().add(page, "selection" + position).commitAllowingStateLoss();
        manager.executePendingTransactions();
        container.addView(page.getView());
        // The saved bundle stays set, so it is applied to each page built later, not only the
        // first.
        if (savedState != null) page.onViewStateRestored(savedState);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SelectionItemFragment page = (SelectionItemFragment) object;
        container.removeView(page.getView());
        // Removal is committed allowing state loss, like the add.
        page.getFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
        // The position is forgotten only if it still maps to this fragment, so a newer page
        // already stored there is kept.
        if (pages.get(position) == page) pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((SelectionItemFragment) object).getView() == view;
    }

    /** New data makes new pages. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void refreshPage(int position) {
        SelectionItemFragment page = pages.get(position);
        // The page's list adapter is read from its view's tag, so the page must have set one
        // there.
        if (page != null && page.getView() != null) ((BaseAdapter) page.getView().getTag()).notifyDataSetChanged();
    }

    /** Each page keeps its scroll place under keys of its own. */
    public void saveInstanceState(Bundle outState) {
        for (int i = 0; i < pages.size(); i++) pages.valueAt(i).onSaveInstanceState(outState);
    }

    public void restoreInstanceState(Bundle savedState) {
        this.savedState = savedState;
    }
}
