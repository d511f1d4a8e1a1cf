package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.net.HttpClient;
import com.torbedor.net.NetCallback;
import com.vellelor.iReaderFree.R;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * The base of a book list's detail screens: the layout (setContentLayout) with its list, the
 * "others may add books" and supplementary-books buttons and the error view; then the list's
 * header (initHeaderView), the listeners and the data (loadData). Books after the first page are
 * paged in as the list scrolls; getPageTag() tells the server which view of the list to send.
 */
public abstract class AbsActivityDetail extends ActivityBase {
    protected BeanDetail beanDetail;
    protected String bookListId;
    protected BookListDetailAdapter adapter;
    protected ViewLoadMore listView;
    protected View headerView;
    protected TextView nameText, descText, tagText, updateTimeText, secondaryText, typeLabel, dateText;
    protected TextView canAddButton;
    protected View replenishButton;
    protected View errorView;
    protected BookListRequest detailRequest;
    protected int totalBookCount;
    protected int loadCount;
    private int mPage = 1;
    private boolean mLoading;
    private boolean mGestureEnabled = true;

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    /** Pages in the books after those the detail brought, until the list's count is reached. */
    protected ViewLoadMore.ILoadMoreListener loadMoreListener = new ViewLoadMore.ILoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (mLoading || adapter == null || adapter.getCount() >= totalBookCount) {
                if (adapter != null && adapter.getCount() >= totalBookCount) listView.markContentLoaded();
                return;
            }
            mLoading = true;
            final int page = adapter.getCount() == 0 ? 1 : mPage + 1;
            detailRequest.loadMoreBooks(bookListId, page, getPageTag(), new NetCallback() {
                @Override
                public void onResult(int event, Object data) {
                    mLoading = false;
                    try {
                        JSONObject json = new JSONObject((String) data);
                        JSONArray books = json.getJSONArray("body");
                        if (event != HttpClient.EVENT_STRING || books.length() == 0) throw new IllegalStateException();
                        mPage = page;
                        adapter.addBooks(BookListParser.parseBooks(books));
                        adapter.notifyDataSetChanged();
                        showBookCount(adapter.getCount());
                    } catch (Exception e) {
                        listView.setNoNet();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        listView = (ViewLoadMore) findViewById(R.id.detail_list);
        canAddButton = (TextView) findViewById(R.id.detail_can_add);
        errorView = findViewById(R.id.detail_error);
        replenishButton = findViewById(R.id.detail_replenish);
        initHeaderView();
        bindListeners();
        loadData();
    }

    protected abstract void setContentLayout();

    protected abstract void loadData();

    protected void initHeaderView() {
        mPage = 1;
    }

    protected void bindListeners() {
        errorView.setOnClickListener(clickListener);
        replenishButton.setOnClickListener(clickListener);
    }

    protected void onViewClick(View v) {
    }

    /** "true": the owner's view of the list. */
    protected String getPageTag() {
        return "false";
    }

    /** Shows how many of the list's books are shown. */
    protected void showBookCount(int count) {
        if (secondaryText != null) secondaryText.setText(getString(R.string.bl_book_count, count, totalBookCount));
    }

    /** Loads the list afresh, from its first page. */
    protected void refreshDetail() {
        mPage = 1;
        listView.resetLoadState();
        loadData();
    }

    /**
     * Shares the list's page through the system's share screen; its result comes back under
     * requestCode. A list under review or private is not shared.
     */
    protected void openShare(int type, int requestCode) {
        if (beanDetail == null) return;
        if ("check".equalsIgnoreCase(beanDetail.mStatus)) {
            APP.showToast(R.string.ge);
            return;
        }
        if (!"public".equalsIgnoreCase(beanDetail.mBeanUpdate.mIsPublic)) {
            APP.showToast(R.string.gu);
            return;
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("id", bookListId);
        map.put("type", String.valueOf(type));
        BEvent.event("share", map);
        String url = URL.appendURLParam(URL.URL_BOOKLIST_SHARE + bookListId + "&id=" + bookListId + "&act=share");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, beanDetail.mBeanUpdate.mName)
                .putExtra(Intent.EXTRA_TEXT, beanDetail.mBeanUpdate.mName + "\n" + url);
        startActivityForResult(Intent.createChooser(send, beanDetail.mBeanUpdate.mName), requestCode);
    }

    /** Whether a swipe from the edge may close the screen (off while an edit window is open). */
    public void setGuestureEnable(boolean enable) {
        mGestureEnabled = enable;
    }

    @Override
    protected boolean isEnableGuesture() {
        return mGestureEnabled;
    }

    /** Before a title-bar menu item acts: the soft keyboard goes away. */
    protected void onBeforeToolMenuClick() {
        UiUtil.hideVirtualKeyboard(this, listView);
    }

    /** The title bar's share item. */
    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            openShare(2, 4358);
            return true;
        }
        return super.onToolMenuItemClick(item);
    }
}
