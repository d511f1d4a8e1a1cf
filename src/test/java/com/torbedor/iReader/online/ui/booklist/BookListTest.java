/*
 * Opens book-list detail pages in the running app through BookListNavigator and checks, via taps,
 * what the views show and what the backend store holds. open logs in the given user, or stays
 * logged out when the user is null, then launches the app and opens the list. It stores the top
 * cover fragment in f, which v and text read from. The edit and add screens are reached by taps,
 * and their views are found on the host's top activity. AppHost.restartBackend(false) and
 * restartBackend(true) take the backend down and back up, so tests can check failure and retry
 * paths.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.Entrance.BookListNavigator;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailEdit;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.online.ui.booklist.detail.ViewLoadMore;
import com.torbedor.iReader.ui.window.WindowBookListEdit;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book-list jobs, from the running app: the detail opened by the navigator, then tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookListTest {
    private AppHost host;
    /**
     * The detail fragment the helpers read from; it has to be assigned again whenever a different
     * list is opened.
     */
    private BookListDetailFragment f;

    static JSONObject list(String id) {
        return AppHost.backend().store.getJSONObject("booklists").getJSONObject("lists").getJSONObject(id);
    }

    /** The backend as seeded; taps of an earlier test (on another clock) filter none of these. */
    @Before
    public void fresh() throws Exception {
        AppHost.backend();
        AppHost.restartBackend(true);
        java.lang.reflect.Field last = com.torbedor.iReader.tools.Util.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Moving the static last click time far into the past lets the first tap of a test count
        // as a click; half of Long.MIN_VALUE leaves room to subtract it from the current time
        // without overflow, as about 1.7e12 minus -4.6e18 is still well under Long.MAX_VALUE.
        last.set(null, Long.MIN_VALUE / 2);
    }

    private void open(String user, String id) throws Exception {
        AppHost.pastGuide();
        // A null user leaves no login saved here, so the detail is opened logged out.
        if (user != null) Account.getInstance().saveLogin(new org.json.JSONObject().put("user_name", user).put("p1", user + "-s"), "phone");
        host = new AppHost();
        host.screenDir = new File("target/screens-BookListTest");
        host.launch();
        BookListNavigator.startOnline(host.top(), id);
        // The detail is read after 1500 ms of running, so f is the fragment with its data loaded.
        host.run(1500);
        f = (BookListDetailFragment) ((ActivityOnline) host.top()).getCoverFragmentManager().getTopFragment();
    }

    private View v(int id) {
        return f.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void tap(View view) {
        view.performClick();
        host.run(1000);
    }

    private void back() {
        host.top().finish();
        host.run(1500);
    }

    @Test
    public void detailPagesInBooksAndOpensItsDescription() throws Exception {
        open(null, "101");
        assertEquals("Reader One", text(R.id.eo));
        assertEquals("gi" + "Travel", text(R.id.ef));
        assertEquals("fn 6", text(R.id.do__3));
        ViewLoadMore list = (ViewLoadMore) v(R.id.oU);
        // Three scrolls to the last row page in further books, and the ids are then compared, in
        // order, with the list stored in the backend.
        for (int i = 0; i < 3; i++) {
            list.setSelection(list.getCount() - 1);
            host.run(1000);
        }
        String got = "", want = "";
        for (com.torbedor.iReader.online.ui.booklist.detail.AbsBeanDetail b : f.getBeanDetail().mDetailBookList) got += b.mBookId + ",";
        for (Object b : list("101").getJSONArray("books")) want += ((JSONObject) b).getString("id") + ",";
        assertEquals(want, got);
        assertEquals(View.VISIBLE, v(R.id.gg).getVisibility());
        assertEquals("fN 4", text(R.id.gg));
        host.shot(host.top());
        list.setSelection(0);
        tap(v(R.id.kU));
        assertEquals(View.VISIBLE, v(R.id.kT).getVisibility());
        tap(v(R.id.dC));
        assertEquals(list("101").getString("description"), text(R.id.dz));
        host.shot(host.top());
        tap(v(R.id.kU));
        assertEquals(View.GONE, v(R.id.kT).getVisibility());
    }

    @Test
    public void likeFavouriteAndCancel() throws Exception {
        open("reader2", "101");
        tap(v(R.id.dF));
        // A like updates the counter and adds reader2 to the stored likes; a second favourite tap
        // takes the count back to 0, and once logged out a favourite tap opens login.
        assertEquals("fw 2", text(R.id.dF));
        assertTrue(list("101").getJSONArray("likes").contains("reader2"));
        tap(v(R.id.dj));
        assertEquals("fi 1", text(R.id.dj));
        assertEquals("eZ", ShadowToast.getTextOfLatestToast());
        tap(v(R.id.dj));
        assertEquals("fi 0", text(R.id.dj));
        assertEquals(0, list("101").getJSONArray("favs").size());
        Account.getInstance().logout();
        tap(v(R.id.dj));
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void shareSendsTheListsPageAndRefusesAPrivateList() throws Exception {
        open("reader1", "101");
        v(R.id.ed).performClick();
        Intent chooser = shadowOf(AppHost.app()).peekNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing starts a chooser whose wrapped send intent carries the list's share path; list
        // 103 is refused with a toast instead.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/booklist/share?bid=101&id=101&act=share"));
        back();
        BookListNavigator.startOnline(host.top(), "103");
        host.run(1500);
        f = (BookListDetailFragment) ((ActivityOnline) host.top()).getCoverFragmentManager().getTopFragment();
        tap(v(R.id.ed));
        assertEquals("gu", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsComeBackCounted() throws Exception {
        open("reader2", "101");
        tap(v(R.id.do__3));
        ActivityComment comments = (ActivityComment) host.top();
        // Sending a comment grows the comment rows from 6 to 7, and the detail's counter shows 7
        // after going back.
        assertEquals(6, ((android.widget.ListView) comments.findViewById(R.id.list_rows)).getCount());
        ((EditText) comments.findViewById(R.id.comment_input)).setText("Good for the train");
        tap(comments.findViewById(R.id.comment_send));
        assertEquals(7, ((android.widget.ListView) comments.findViewById(R.id.list_rows)).getCount());
        host.shot(comments);
        back();
        assertEquals("fn 7", text(R.id.do__3));
    }

    @Test
    public void ownerEditsNameRecommendationAndSettings() throws Exception {
        open("reader1", "101");
        ViewLoadMore list = (ViewLoadMore) v(R.id.oU);
        toEnd(list);
        assertEquals(View.VISIBLE, v(R.id.hY).getVisibility());
        tap(v(R.id.ds));
        ActivityDetailEdit edit = (ActivityDetailEdit) host.top();
        tap(edit.findViewById(R.id.dM));
        ((EditText) edit.findViewById(R.id.edit_window_name)).setText("forbidden");
        tap(edit.findViewById(R.id.edit_window_done));
        // The edit window is looked up by its numeric view id.
        WindowBookListEdit window = (WindowBookListEdit) edit.findViewById(900000010);
        assertEquals("This title is not allowed: forbidden", window.getTitlefilterPromptTv().getText().toString());
        host.shot(edit);
        ((EditText) edit.findViewById(R.id.edit_window_name)).setText("Long trips");
        tap(edit.findViewById(R.id.edit_window_done));
        assertEquals("Long trips", list("101").getString("name"));
        assertEquals("Long trips", ((TextView) edit.findViewById(R.id.dM)).getText().toString());
        tap(edit.findViewById(R.id.book_edit));
        ((EditText) edit.findViewById(R.id.edit_window_desc)).setText("Start here");
        tap(edit.findViewById(R.id.edit_window_done));
        assertEquals("Start here", list("101").getJSONArray("books").getJSONObject(0).getString("description"));
        assertEquals("Start here", ((TextView) edit.findViewById(R.id.book_intro)).getText().toString());
        popup(edit.findViewById(R.id.detail_can_add), R.id.pop_close);
        assertEquals("", list("101").getString("can_add"));
        popup(edit.findViewById(R.id.detail_can_add), R.id.pop_open);
        assertEquals("yes", list("101").getString("can_add"));
        // With the backend down the first privacy change fails, and the same choice made after the
        // restart is stored as private.
        AppHost.restartBackend(false);
        popup(edit.findViewById(R.id.ee), R.id.pop_close);
        AppHost.restartBackend(true);
        popup(edit.findViewById(R.id.ee), R.id.pop_close);
        assertEquals("private", list("101").getString("is_public"));
        back();
        assertEquals("private", f.getBeanDetail().mBeanUpdate.mIsPublic);
        toEnd(list);
        // After the edits every stored book is still paged into the detail.
        assertEquals(list("101").getJSONArray("books").size(), f.getBeanDetail().mDetailBookList.size());
    }

    @Test
    public void aDetailThatFailsToLoadOffersARetry() throws Exception {
        open("reader1", "101");
        back();
        AppHost.restartBackend(false);
        BookListNavigator.startOnline(host.top(), "101");
        host.run(1500);
        f = (BookListDetailFragment) ((ActivityOnline) host.top()).getCoverFragmentManager().getTopFragment();
        // When loading fails, df is shown and pK is not; the edit screen shows its own error view
        // until a tap on it with the backend back reloads.
        assertEquals(View.VISIBLE, v(R.id.df).getVisibility());
        assertTrue(v(R.id.pK).getVisibility() != View.VISIBLE);
        host.shot(host.top());
        BookListNavigator.startBookListEdit(host.top(), "101", "Books for long trips");
        host.run(1500);
        ActivityDetailEdit edit = (ActivityDetailEdit) host.top();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.detail_error).getVisibility());
        AppHost.restartBackend(true);
        tap(edit.findViewById(R.id.detail_error));
        assertEquals(View.GONE, edit.findViewById(R.id.detail_error).getVisibility());
        assertEquals("Books for long trips", ((TextView) edit.findViewById(R.id.dM)).getText().toString());
        back();
        tap(v(R.id.df));
        assertEquals("Reader One", text(R.id.eo));
        // An id with no stored list also shows the edit screen's error view.
        BookListNavigator.startBookListEdit(host.top(), "999", "Gone");
        host.run(1500);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.detail_error).getVisibility());
        host.shot(host.top());
    }

    /** Scrolls to the list's end until all its books are paged in. */
    private void toEnd(ViewLoadMore list) {
        for (int i = 0; i < 3; i++) {
            list.setSelection(list.getCount() - 1);
            host.run(1000);
        }
    }

    /**
     * Opens the popup anchored to the view, then taps the given choice inside the latest popup
     * window.
     */
    private void popup(View anchor, int choice) {
        tap(anchor);
        tap(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(choice));
    }

    @Test
    public void ownerAddsABookUntilTheListHolds300() throws Exception {
        JSONArray books = list("103").getJSONArray("books");
        // Pads list 103 to 300 entries with copies of one book, so the add button is refused with
        // a toast and the user stays on the detail.
        for (int i = books.size(); i < 300; i++) books.add(new JSONObject().fluentPut("id", "5001").fluentPut("description", ""));
        open("reader1", "103");
        tap(v(R.id.hX));
        assertEquals("go", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ActivityOnline);
        back();
        BookListNavigator.startOnline(host.top(), "101");
        host.run(1500);
        f = (BookListDetailFragment) ((ActivityOnline) host.top()).getCoverFragmentManager().getTopFragment();
        tap(v(R.id.hX));
        ActivityBookListAddBook add = (ActivityBookListAddBook) host.top();
        android.widget.ListView rows = add.findViewById(R.id.list_rows);
        // Picking row 29 adds one book to list 101, which then holds 26 books; the detail's total
        // matches after going back.
        rows.performItemClick(null, 29, 29);
        host.run(1000);
        assertEquals(26, list("101").getJSONArray("books").size());
        back();
        assertEquals(26, f.getBeanDetail().mBeanUpdate.getTotalBookCount());
    }

    @Test
    public void readerSupplementsABookAfterLoggingIn() throws Exception {
        open(null, "101");
        tap(v(R.id.replenish_button));
        assertTrue(host.top() instanceof LoginActivity);
        // Saving a login and calling onDone resumes the add flow that the logged-out tap began.
        Account.getInstance().saveLogin(new org.json.JSONObject().put("user_name", "reader2").put("p1", "s"), "phone");
        ((LoginActivity) host.top()).onDone();
        host.run(1500);
        ActivityBookListAddBook add = (ActivityBookListAddBook) host.top();
        ((android.widget.ListView) add.findViewById(R.id.list_rows)).performItemClick(null, 29, 29);
        host.run(1000);
        back();
        assertEquals("bl_supplement_done", "Thank you: your book was added", ShadowToast.getTextOfLatestToast());
        // After the supplement the thank-you toast is shown, and the detail's replenish total
        // reads 5.
        assertEquals(5, f.getBeanDetail().mBeanUpdate.mTotalRepNum);
    }
}
