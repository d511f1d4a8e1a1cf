/*
 * Shows one page of downloadable chapters as a ListView built in code, and keeps that list's
 * scroll offset across state saves. onCreate reads the page index and chapter list from the
 * fragment arguments. onCreateView wraps the list in a DownloadDataAdapter and also stores the
 * adapter as the ListView's tag, which SelectionsFragment.notifyAllAdapters reads. The save and
 * restore paths share bundle keys built from the index, so several pages can write into one bundle
 * without overwriting each other.
 */
package com.torbedor.iReader.batch.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.adapter.DownloadDataAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.List;

public class SelectionItemFragment extends BaseFragment {

    public static final String TAG = SelectionItemFragment.class.getSimpleName();
    private int index;
    private List<DownloadData> chapterList;

    public SelectionItemFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; without them getArguments() returns null and this
        // line throws.
        this.index = getArguments().getInt("index");
        this.chapterList = (List<DownloadData>) getArguments().getSerializable("chapterList");
    }


    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ListView listView = new ListView(getActivity());
        // Bottom padding with clipping turned off leaves empty room after the last row while rows
        // still draw into the padding as they scroll.
        listView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.eb));
        listView.setClipToPadding(false);
        listView.setFastScrollEnabled(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(layoutParams);
        listView.setDividerHeight(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final BaseAdapter downloadDataAdapter = new DownloadDataAdapter<>(getActivity(), chapterList);
        listView.setAdapter(downloadDataAdapter);
        // The tag lets code holding only the view reach the adapter and refresh it.
        listView.setTag(downloadDataAdapter);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restoring here and again in onViewStateRestored means the saved offset is applied once
        // more after the list's own state is restored.
        restoreScrollPosition(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getView() != null) {
            ListView listView = (ListView) getView();
            int lastPosition = listView.getFirstVisiblePosition();
            View firstVisibleView = listView.getChildAt(0);
            // Offset of the first visible row from the padded top, for example -30 when the row is
            // scrolled 30px up with zero top padding; an empty list saves 0.
            final int scrollY = firstVisibleView == null ? 0 : firstVisibleView.getTop() - listView.getPaddingTop();
            // Keys embed the page index, for example index 2 gives "listView2scrollY" and
            // "listView2lastPosition".
            outState.putInt(String.format("%s%s%s", "listView", String.valueOf(index), "scrollY"), scrollY);
            outState.putInt(String.format("%s%s%s", "listView", String.valueOf(index), "lastPosition"), lastPosition);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreScrollPosition(savedInstanceState);
    }

    private void restoreScrollPosition(@Nullable final Bundle savedInstanceState) {
        // Does nothing on a first start or before the view exists.
        if (savedInstanceState != null && getView() != null) {
            ListView listView = (ListView) getView();
            listView.setSelectionFromTop(savedInstanceState.getInt(String.format("%s%s%s", "listView", String.valueOf(index), "lastPosition")), savedInstanceState.getInt(String.format("%s%s%s", "listView", String.valueOf(index), "scrollY")));
        }
    }
}
