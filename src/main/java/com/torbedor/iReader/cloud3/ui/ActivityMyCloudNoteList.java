/*
 * Shows the books that have cloud notes, together with their counts. The activity gives a white
 * frame to BooksPage. BooksPage reuses CloudFragment's list and loading, but it reads the
 * note-books URL, puts the highlight and idea counts in each row, and runs the load only after a
 * login. Tapping a book opens BookNoteListFragment with request code 1. On the way back the counts
 * are loaded again.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

/**
 * The cloud notes: the books with notes, with how many of each kind; a book opens its note list.
 * Without a login, the login screen comes first.
 */
public class ActivityMyCloudNoteList extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setBackgroundColor(Color.WHITE);
        // With a transparent status bar the frame would start under it, so it is pushed down by
        // the bar's height.
        if (isTransparentStatusBarAble()) container.setPadding(0, Util.getStatusBarHeight(), 0, 0);
        setContentView(container);
        getCoverFragmentManager().startFragment(new BooksPage(), container);
    }

    public static class BooksPage extends CloudFragment {

        @Override
        protected void load() {
            // CloudFragment.onViewCreated calls load(), so the first fetch also waits for the
            // login. The fetch itself runs only inside the Runnable.
            AccountHelper.loginAndRun(getActivity(), new Runnable() {
                @Override
                public void run() {
                    // The super call is qualified because a plain super inside the anonymous
                    // Runnable would refer to Runnable's own supertype.
                    BooksPage.super.load();
                }
            });
        }

        @Override
        protected String url() {
            return URL.URL_NOTE_BOOKS;
        }

        @Override
        protected String rowText(JSONObject book) {
            // A missing field shows as an empty name or a count of 0, because optString and optInt
            // return those defaults.
            return getString(R.string.note_book_row, book.optString("name"), book.optInt("highlights"), book.optInt("ideas"));
        }

        @Override
        protected void onBookClick(JSONObject book) {
            Bundle args = new Bundle();
            // These keys are the ones BookNotePresenter.onCreate reads.
            args.putString("bookId", book.optString("id"));
            args.putString("bookName", book.optString("name"));
            BookNoteListFragment page = new BookNoteListFragment();
            page.setArguments(args);
            getCoverFragmentManager().startFragmentForResult(page, 1);
        }

        /** Back from a book's notes: the counts may have changed. */
        @Override
        protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
            // Any result code with request 1 reloads the list, and the reload goes through the
            // login gate again.
            if (requestCode == 1) load();
        }

        @Override
        protected int titleRes() {
            return R.string.note_books_title;
        }
    }
}
