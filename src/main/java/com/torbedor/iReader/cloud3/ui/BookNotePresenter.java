/*
 * onCreate copies the arguments into bookId and book, so it must run before onViewCreated.
 * onViewCreated fetches the note list once. It saves each highlight as kind 1 and each percent
 * idea as kind 2 through PercentIdeaManager, fills in the counts of book, and hands the parsed
 * response to the page. deleteNote asks the server first and touches the local copy, the lists and
 * the page only after the server succeeds. release() sets a flag that turns both callbacks into
 * no-ops.
 */
package com.torbedor.iReader.cloud3.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.CloudNoteBook;
import com.torbedor.iReader.cloud3.vo.NoteSyncResponse;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.JsonResult;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

/**
 * The logic of a book's note list (arguments "bookId", "bookName"): it fetches the book's notes
 * from the cloud, keeps a copy on the device, and deletes notes in both places.
 */
public class BookNotePresenter extends FragmentPresenter<BookNoteListFragment> {
    /**
     * This object exists from construction. Its id and name are filled in onCreate, and its counts
     * after the notes arrive.
     */
    public CloudNoteBook book = new CloudNoteBook();
    /**
     * Stays null until the first successful load. deleteNote's callback removes notes from its
     * lists.
     */
    public NoteSyncResponse noteResponse;
    public String bookId;
    public String title;
    private boolean released;

    public BookNotePresenter(BookNoteListFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = mView.getArguments();
        bookId = args.getString("bookId");
        book.mUnique = bookId;
        book.mBookName = args.getString("bookName");
        title = book.mBookName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Uri.encode keeps an id with reserved characters from breaking the query string.
        JsonResult.get(URL.appendURLParam(URL.URL_NOTE_LIST + "?bid=" + Uri.encode(bookId)), new JsonResult.BodyListener() {
            @Override
            public void onBody(JSONObject body) {
                if (released) return;
                // A null body means the fetch failed. Only a toast is shown, and nothing is saved
                // or counted.
                if (body == null) {
                    APP.showToast(R.string.note_load_failed);
                    return;
                }
                noteResponse = NoteSyncResponse.parse(body);
                for (BookHighLight highlight : noteResponse.bookHighLights) {
                    PercentIdeaManager.getInstance().save(bookId, 1, highlight, highlight.mIdea.noteType);
                }
                for (PercentIdeaBean idea : noteResponse.percentIdeas) {
                    PercentIdeaManager.getInstance().save(bookId, 2, idea, idea.noteType);
                }
                // For example, 3 highlights and 2 percent ideas give mNotenums 3, mScaleNotenums 2
                // and mTotalNoteNum 5.
                book.mNotenums = noteResponse.bookHighLights.size();
                book.mScaleNotenums = noteResponse.percentIdeas.size();
                book.mTotalNoteNum = book.mNotenums + book.mScaleNotenums;
                mView.setNotes(noteResponse);
            }
        });
    }

    /** Deletes the note in the cloud; once gone there, also here, and the page takes its row out. */
    public void deleteNote(final LocalIdeaBean idea) {
        AccountHelper.post(URL.appendURLParam(URL.URL_NOTE_DELETE), new AccountHelper.Callback() {
            @Override
            public void onResult(int code, JSONObject body, String msg) {
                if (released) return;
                // Any non-zero code leaves the note in place everywhere.
                if (code != 0) {
                    APP.showToast(R.string.note_delete_failed);
                    return;
                }
                // The local copy is deleted by the note's unique id.
                PercentIdeaManager.getInstance().delete(idea.unique);
                // The note sits in only one of the two lists, so one of these removals finds
                // nothing and changes nothing.
                noteResponse.bookHighLights.remove(idea);
                noteResponse.percentIdeas.remove(idea);
                mView.removeNote(idea);
            }
        }, "bid", bookId, "unique", idea.unique);
    }

    /** The page is closing: answers still on their way are dropped. */
    public void release() {
        released = true;
    }
}
