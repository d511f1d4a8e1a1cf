/*
 * Fetches the catalog of books that can be added through BookListRequest and shows each as a row
 * of name and author. mBooks keeps the catalog's JSON in the order the rows were added, so a
 * tapped row's position picks its book. A tap sends an add request for that book's id to the list
 * in BOOK_LIST_ID. mCount starts from BOOK_LIST_BOOK_COUNT and grows with each accepted add, so
 * the owner's limit also counts books added during this visit. mAdded counts only this visit's
 * adds.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityRowList;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.online.ui.booklist.detail.BookListRequest;
import com.torbedor.net.NetCallback;
import com.vellelor.iReaderFree.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds books to a book list: the books that may be added, a tap adds one. From the owner
 * (FROM_SOURCE 3) the book goes into the list, which holds 300 at most; from anyone else it
 * supplements the list. The result carries "added", how many books went in.
 */
public class ActivityBookListAddBook extends ActivityRowList {
    public static final int FROM_OWNER = 3;
    public static final int FROM_SUPPLEMENT = 2;
    private final BookListRequest mRequest = new BookListRequest();
    private JSONArray mBooks = new JSONArray();
    private int mCount;
    private int mAdded;

    /** The screen that supplements the list of that id and name with a book. */
    public static Intent supplementIntent(Context context, String bookListId, String bookListName) {
        // The id is parsed to an int here, and add() turns it back into a string, so "42" goes in
        // as 42 and is sent as "42". An id that is not a number throws NumberFormatException
        // before the screen starts.
        return new Intent(context, ActivityBookListAddBook.class)
                .putExtra("BOOK_LIST_ID", Integer.parseInt(bookListId))
                .putExtra("BOOK_LIST_NAME", bookListName)
                .putExtra("FROM_SOURCE", FROM_SUPPLEMENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra this is 0, and the limit check then counts only the books added on
        // this screen.
        mCount = getIntent().getIntExtra("BOOK_LIST_BOOK_COUNT", 0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add(mBooks.optJSONObject(position));
            }
        });
        mRequest.requestCatalog(new NetCallback() {
            @Override
            public void onResult(int event, Object data) {
                JSONObject json = answer(event, data);
                // When there is no JSON or no "body" array, the earlier rows and mBooks stay as
                // they were.
                if (json == null || json.optJSONArray("body") == null) return;
                mBooks = json.optJSONArray("body");
                for (int i = 0; i < mBooks.length(); i++) {
                    addRow(mBooks.optJSONObject(i).optString("name"), mBooks.optJSONObject(i).optString("author"));
                }
                showRows(R.string.bl_no_books);
            }
        });
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(getString(R.string.bl_add_to, getIntent().getStringExtra("BOOK_LIST_NAME")));
    }

    private void add(final JSONObject book) {
        boolean owner = getIntent().getIntExtra("FROM_SOURCE", 0) == FROM_OWNER;
        // Only the owner is limited, and the check runs before any request is sent. With mCount
        // 299 and a limit of 300, a tap is sent and mCount becomes 300 on success; the next tap
        // only shows the toast.
        if (owner && mCount >= BookListDetailFragment.MAX_BOOK_COUNT) {
            APP.showToast(R.string.go);
            return;
        }
        String listId = String.valueOf(getIntent().getIntExtra("BOOK_LIST_ID", 0));
        mRequest.addBook(listId, book.optString("id"), owner ? null : "", new NetCallback() {
            @Override
            public void onResult(int event, Object data) {
                JSONObject json = answer(event, data);
                if (json == null) return;
                // A missing code reads as -1, so it is refused like any code other than 0: the
                // server's msg is shown and neither counter changes.
                if (json.optInt("code", -1) != 0) {
                    APP.showToast(json.optString("msg"));
                    return;
                }
                mCount++;
                mAdded++;
                // The result is set again after every success with the running total, so the last
                // one counts. Two accepted adds give "added" 2.
                setResult(RESULT_OK, new Intent().putExtra("added", mAdded));
                APP.showToast(getString(R.string.bl_added, book.optString("name")));
            }
        });
    }
}
