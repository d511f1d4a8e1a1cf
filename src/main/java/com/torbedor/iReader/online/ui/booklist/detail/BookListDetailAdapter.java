/*
 * Builds each book row afresh: cover on the left, then name, author and recommendation in a
 * column, plus an edit button when the host is the edit screen. Rows read the list passed in,
 * which addBooks grows in place. Covers load asynchronously and are matched to their view by a
 * path tag. Update mode makes each row first take on its pending recommendation.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

/**
 * The books of a book list: cover, name, author and the owner's recommendation. In edit mode
 * (the owner's edit screen) each row offers to change its recommendation. A list of type 2 is
 * ranked: its rows are numbered.
 */
public class BookListDetailAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy.
     */
    private final ArrayList<AbsBeanDetail> mList;
    private final Activity mActivity;
    private final boolean mEditMode;
    private int mListType = 1;
    private boolean mUpdateMode;

    public BookListDetailAdapter(CoverFragmentManager coverManager, ArrayList<AbsBeanDetail> list, Activity activity, boolean editMode, String bookListId) {
        mList = list;
        mActivity = activity;
        mEditMode = editMode;
    }

    /**
     * Appends without redrawing; the new rows appear at the next notifyDataSetChanged.
     */
    public void addBooks(ArrayList<AbsBeanDetail> books) {
        mList.addAll(books);
    }

    public void setBookListType(int type) {
        mListType = type;
    }

    /** In update mode the rows take on the recommendations just saved. */
    public void setUpdateMode(boolean update) {
        // Only switching on redraws.
        mUpdateMode = update;
        if (update) notifyDataSetChanged();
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
        final BeanDetailBook book = (BeanDetailBook) mList.get(position);
        // An edited recommendation becomes the shown one once: clearing modified makes later
        // redraws skip the copy.
        if (mUpdateMode && book.temp.modified) {
            book.mBookIntruduce = book.temp.description;
            book.temp.modified = false;
        }
        int pad = Util.dipToPixel(mActivity, 12f);
        LinearLayout row = new LinearLayout(mActivity);
        row.setPadding(pad, pad, pad, pad);
        row.setBackgroundColor(Color.WHITE);
        final ImageView cover = new ImageView(mActivity);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setBackgroundColor(Color.LTGRAY);
        // A 48×64dp cover slot, a 3:4 box that CENTER_CROP fills without distortion.
        row.addView(cover, new LinearLayout.LayoutParams(Util.dipToPixel(mActivity, 48f), Util.dipToPixel(mActivity, 64f)));
        LinearLayout text = new LinearLayout(mActivity);
        text.setOrientation(LinearLayout.VERTICAL);
        text.setPadding(pad, 0, 0, 0);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Type 2 lists put the 1-based rank in front: position 0 with name X shows as "1. X".
        TextView name = line(text, (mListType == 2 ? (position + 1) + ". " : "") + book.mBookName, 16, Color.BLACK);
        name.setId(R.id.book_name);
        line(text, book.mAuthor, 13, Color.GRAY);
        // A null or empty recommendation shows as an empty line.
        TextView intro = line(text, TextUtils.isEmpty(book.mBookIntruduce) ? "" : book.mBookIntruduce, 14, Color.DKGRAY);
        intro.setId(R.id.book_intro);
        // Needs an ActivityDetailEdit host because the click casts the activity to that type.
        if (mEditMode && mActivity instanceof ActivityDetailEdit) {
            TextView edit = new TextView(mActivity);
            edit.setId(R.id.book_edit);
            edit.setText(R.string.bl_edit_recommend);
            edit.setTextColor(Color.rgb(230, 126, 34));
            edit.setGravity(Gravity.CENTER);
            // Captures this row's book, so the window opens for the book that was tapped.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityDetailEdit) mActivity).showAddBookWindow(book);
                }
            });
            row.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final String path = FileDownloadConfig.getDownloadFullIconPathHashCode(book.mBookCoverUrl);
        cover.setTag(path);
        // With no cover URL nothing loads and the grey background stays; a failed load leaves it
        // as well.
        if (!TextUtils.isEmpty(book.mBookCoverUrl)) {
            VolleyLoader.getInstance().get(book.mBookCoverUrl, path, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // The bitmap is set only if the view still carries this request's path, so an
                    // image meant for another book is dropped.
                    if (path.equals(cover.getTag())) cover.setImageBitmap(response.mBitmap);
                }
            });
        }
        return row;
    }

    /**
     * Appends a TextView sized in sp to parent and returns it for further setup; the order of
     * calls is the display order. ReplenishAdapter uses it too.
     */
    static TextView line(LinearLayout parent, String text, int sp, int color) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        parent.addView(view);
        return view;
    }
}
