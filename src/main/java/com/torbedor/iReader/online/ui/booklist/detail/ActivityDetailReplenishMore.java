package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.torbedor.iReader.app.ui.ActivityRowList;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.net.NetCallback;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * All supplementary books of a book list ("totalCount" of them); a tap opens the comment that
 * added one. When the list takes them ("canAdd" "yes"), the title bar offers to add one more.
 */
public class ActivityDetailReplenishMore extends ActivityRowList {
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
        mToolbar.setTitle(getIntent().getStringExtra("bookListName"));
        mToolbar.setSubtitle(getString(R.string.bl_replenish_total, getIntent().getIntExtra("totalCount", 0)));
        if ("yes".equalsIgnoreCase(getIntent().getStringExtra("canAdd"))) {
            mToolbar.getMenu().add(0, R.id.menu_supplement, 0, R.string.bl_supplement).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_supplement && !BookListUtil.isBlocked()) {
            startActivityForResult(new Intent(this, ActivityBookListAddBook.class)
                    .putExtra("BOOK_LIST_ID", Integer.parseInt(getIntent().getStringExtra("bookListId")))
                    .putExtra("BOOK_LIST_NAME", getIntent().getStringExtra("bookListName"))
                    .putExtra("FROM_SOURCE", ActivityBookListAddBook.FROM_SUPPLEMENT), 1);
            return true;
        }
        return super.onToolMenuItemClick(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) load();
    }

    private void load() {
        new BookListRequest().requestAdditions(getIntent().getStringExtra("bookListId"), new NetCallback() {
            @Override
            public void onResult(int event, Object data) {
                JSONObject json = answer(event, data);
                if (json == null || json.optJSONArray("body") == null) return;
                mItems.clear();
                try {
                    mItems.addAll(BookListParser.parseReplenish(json.optJSONArray("body")));
                } catch (Exception e) {
                    return;
                }
                mAdapter.notifyDataSetChanged();
                mToolbar.setSubtitle(getString(R.string.bl_replenish_total, mItems.size()));
            }
        });
    }
}
