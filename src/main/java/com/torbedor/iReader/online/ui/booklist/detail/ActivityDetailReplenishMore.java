/*
 * Shows the list's supplementary books as BeanReplenish items through a ReplenishAdapter, which
 * gets the list's id, name and canAdd from the intent. The adapter holds mItems, so load() clears
 * and refills that same list and then notifies the adapter. The subtitle first shows the intent's
 * "totalCount" and, after each load, the number of items parsed.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.net.NetCallback;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * All supplementary books of a book list ("totalCount" of them); a tap opens the comment that
 * added one. When the list takes them ("canAdd" "yes"), the title bar offers to add one more.
 */
public class ActivityDetailReplenishMore extends ActivitySupplementRows {
    /**
     * Final because the adapter holds this list: it is changed in place and never replaced.
     */
    private final ArrayList<BeanReplenish> mItems = new ArrayList<>();
    private ReplenishAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mAdapter = new ReplenishAdapter(this, mItems, intent.getStringExtra("bookListId"), intent.getStringExtra("bookListName"),
                intent.getStringExtra("canAdd"));
        mListView.setAdapter(mAdapter);
        load();
    }

    @Override
    public void assembleToolbar() {
        super.assembleToolbar();
        // Shown before any data arrives; without the extra it reads 0.
        mToolbar.setSubtitle(getString(R.string.bl_replenish_total, getIntent().getIntExtra("totalCount", 0)));
    }

    @Override
    protected void load() {
        new BookListRequest().requestAdditions(getIntent().getStringExtra("bookListId"), new NetCallback() {
            @Override
            public void onResult(int event, Object data) {
                JSONObject json = answer(event, data);
                // When there is no JSON or no "body" array, the items and subtitle stay as they
                // were.
                if (json == null || json.optJSONArray("body") == null) return;
                mItems.clear();
                try {
                    mItems.addAll(BookListParser.parseReplenish(json.optJSONArray("body")));
                } catch (Exception e) {
                    return;
                }
                mAdapter.notifyDataSetChanged();
                // The loaded count replaces the intent's "totalCount".
                mToolbar.setSubtitle(getString(R.string.bl_replenish_total, mItems.size()));
            }
        });
    }
}
