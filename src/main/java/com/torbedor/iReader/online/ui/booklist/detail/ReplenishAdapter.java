/*
 * Shows each supplementary book as a two-line row, built afresh on each call with
 * BookListDetailAdapter's line helper: the book and author, over who added it and its like count.
 * A tap opens that comment's detail, carrying the list's id, name and can-add setting given at
 * construction.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torbedor.iReader.Entrance.BookListCommentNavigator;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

/**
 * The supplementary books of a book list: each is a reader's comment that names a book; a tap
 * opens that comment.
 */
public class ReplenishAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final ArrayList<BeanReplenish> mList;
    private final String mBookListId;
    private final String mName;
    /**
     * Passed on unchanged to the comment screen.
     */
    private final String mCanAdd;

    public ReplenishAdapter(Activity activity, ArrayList<BeanReplenish> list, String bookListId, String name, String canAdd) {
        mActivity = activity;
        mList = list;
        mBookListId = bookListId;
        mName = name;
        mCanAdd = canAdd;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BeanReplenish item = mList.get(position);
        int pad = Util.dipToPixel(mActivity, 12f);
        LinearLayout row = new LinearLayout(mActivity);
        row.setOrientation(LinearLayout.VERTICAL);
        // Half the side padding above and below: 12dp at the sides, 6dp at top and bottom.
        row.setPadding(pad, pad / 2, pad, pad / 2);
        BookListDetailAdapter.line(row, item.mBookName + "  " + item.mAuthor, 15, Color.BLACK);
        // The resource formats the nickname and the like count into one line.
        BookListDetailAdapter.line(row, mActivity.getString(R.string.bl_added_by, item.mNickName, item.mLikeNum), 12, Color.GRAY);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's comment id picks the comment; the other values describe the list it
                // belongs to.
                BookListCommentNavigator.startCommentDetailWithTitle(mActivity, mBookListId, item.mCommentId, mName, "true", mCanAdd);
            }
        });
        return row;
    }
}
