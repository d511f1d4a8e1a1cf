/*
 * Exercises the cloud notes list, note editing, deleting and exporting, and the share card,
 * against AppHost's in-process backend, whose JSON store plays the server. launch() reloads the
 * seed notes into that store, optionally writes the account preferences that count as signed in,
 * then starts the app. Helpers find a shown TextView by substring, click its nearest clickable
 * ancestor or its row in an AdapterView, then advance the looper 800 ms, so tests move by
 * on-screen labels. Results are checked in three places: the views on screen, the backend store
 * (what was synced) and the local DBAdapter database.
 */
package com.vellelor.iReader.cloud3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.ui.ActivityMyCloudNoteList;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.SharePageView;
import com.torbedor.iReader.Platform.Share.UIShare;
import com.torbedor.iReader.Platform.Share.UIShareCard;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import org.robolectric.shadows.ShadowToast;
import java.util.List;
import share.PlatformShare;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud notes and the share card, run from the started app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudNotesTest {

    /**
     * putAll replaces only the top-level keys present in the seed file; any other key a test adds
     * to the store stays unless that test removes it.
     */
    static AppHost launch(String name, boolean signedIn) throws Exception {
        // The notes as seeded (a test before may have changed them).
        AppHost.backend().store.putAll(JSON.parseObject(new String(java.nio.file.Files.readAllBytes(new File("stubs/data/seed-notes.json").toPath()), "UTF-8")));
        AppHost.pastGuide();
        // The account is written before the host is built, so the app starts already signed in.
        if (signedIn) signIn();
        AppHost host = new AppHost();
        host.launch();
        // Set after launch; only screenshots taken later in the test use it.
        host.screenDir = new File("target/screens-CloudNotesTest/" + name);
        return host;
    }

    /**
     * Depth-first and pre-order, returning the first match; views not shown, including those
     * inside a hidden ancestor, are skipped, so a label that has been hidden counts as absent.
     */
    static View text(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tap(AppHost host, View root, String label) {
        View view = text(root, label);
        assertNotNull(label, view);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            // The position doubles as the item id in the click.
            list.performItemClick(view, position, position);
        } else {
            view.performClick();
        }
        // Every tap ends with an 800 ms looper run, so screens and dialogs it opens are up before
        // the next lookup.
        host.run(800);
    }

    /**
     * A dialog draws in its own window, so its decor view is captured under the given name.
     */
    static void shot(AppHost host, Dialog dialog, String name) {
        host.shot(dialog.getWindow().getDecorView(), name);
    }

    /** Signed in, on "My notes" and into the book's notes. */
    static Activity openNotes(AppHost host, String book) {
        // Navigates by labels: "Me" and "My notes" are tapped on the shelf, the activity on top
        // afterwards is the notes list, and the book tap stays inside that same activity.
        Activity shelf = host.top();
        tap(host, shelf.getWindow().getDecorView(), "Me");
        tap(host, shelf.getWindow().getDecorView(), "My notes");
        Activity list = host.top();
        tap(host, list.getWindow().getDecorView(), book);
        host.shot(list);
        return list;
    }

    /** The row of the note with this summary. */
    static View row(Activity list, String summary) {
        // Climbs from the summary's TextView to the row that is a direct child of the ListView;
        // the header rows are found the same way, by label.
        View view = text(list.getWindow().getDecorView(), summary);
        while (!(view.getParent() instanceof ListView)) view = (View) view.getParent();
        return view;
    }

    static JSONObject note(String book, String kind, int index) {
        // Reads the store path cloud_notes, then the user "reader1", the book id, the note kind
        // array and the index; "1001" is the id under which The Long Road's notes are kept.
        return AppHost.backend().store.getJSONObject("cloud_notes").getJSONObject("reader1").getJSONObject(book).getJSONArray(kind).getJSONObject(index);
    }

    @Test
    public void myNotesListTheBooksAndABooksNotesWithTheirCounts() throws Exception {
        Activity list = openNotes(launch("list", true), "The Long Road");
        assertTrue(list instanceof ActivityMyCloudNoteList);
        View root = list.getWindow().getDecorView();
        assertNotNull(text(root, "Highlights (2)"));
        assertNotNull(text(root, "Ideas (1)"));
        assertNotNull(text(root, "The road went on past the last farm"));
        assertNotNull(text(root, "Reread this chapter before the book club."));
        // A positive id for the positions 31:5 to 31:60 shows that the cloud notes were written
        // into the local note table.
        assertTrue(DBAdapter.getInstance().queryNoteIdByUnique("31:5", "31:60") > 0);
        // Back from a book's notes returns to the book list inside the same activity, which keeps
        // running.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertNotNull(text(root, "Stars Over Water (1 highlights, 0 ideas)"));
    }

    static void signIn() {
        // commit writes synchronously, so the account is stored before the app next reads it.
        AppHost.app().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("user_name", "reader1").putString("p1", "token1").putString("nick_name", "Reader One").commit();
    }

    @Test
    public void myNotesAskForTheLoginFirstAndOpenAfterIt() throws Exception {
        AppHost host = launch("login", false);
        Activity shelf = host.top();
        tap(host, shelf.getWindow().getDecorView(), "Me");
        tap(host, shelf.getWindow().getDecorView(), "My notes");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(800);
        assertTrue(host.top() instanceof LoginActivity);
        assertNull(host.find(ActivityMyCloudNoteList.class));
        // With the account written, finishing the login screen lets the app continue on to the
        // notes list.
        signIn();
        host.top().finish();
        host.run(800);
        Activity list = host.top();
        assertTrue(list instanceof ActivityMyCloudNoteList);
        host.shot(list);
        assertNotNull(text(list.getWindow().getDecorView(), "The Long Road (2 highlights, 1 ideas)"));
    }

    @Test
    public void anEditedRemarkIsShownKeptAndSynced() throws Exception {
        AppHost host = launch("edit", true);
        Activity list = openNotes(host, "The Long Road");
        tap(host, row(list, "Nobody walks"), "Edit");
        View root = list.getWindow().getDecorView();
        EditText edit = list.findViewById(R.id.note_edit_text);
        // The "Nobody walks" note starts with an empty remark.
        assertEquals("", edit.getText().toString());
        edit.setText("Somebody always does.");
        ((CheckBox) list.findViewById(R.id.note_edit_public)).setChecked(false);
        host.shot(list);
        tap(host, root, "Save");
        host.shot(list);
        assertNotNull(text(row(list, "Nobody walks"), "Somebody always does."));
        // That note is index 1 of book 1001's highlights; the saved remark is synced with noteType
        // 2, and the local row at 31:5 holds the same remark and type with synced set to 1.
        JSONObject synced = note("1001", "highlights", 1);
        assertEquals("Somebody always does.", synced.getString("remark"));
        assertEquals(2, synced.getIntValue("noteType"));
        Cursor c = DBAdapter.getInstance().getReadableDatabase().rawQuery("SELECT remark, notetype, synced FROM note WHERE positionS = '31:5'", null);
        assertTrue(c.moveToFirst());
        assertEquals("Somebody always does.", c.getString(0));
        assertEquals(2, c.getInt(1));
        assertEquals(1, c.getInt(2));
        c.close();
    }

    @Test
    public void deletedNotesLeaveTheListAndTheCloudAndTheLastClosesThePage() throws Exception {
        AppHost host = launch("delete", true);
        Activity list = openNotes(host, "The Long Road");
        View root = list.getWindow().getDecorView();
        // Deleting one of two highlights lowers the header count to 1, removes it from the store,
        // and its local lookup returns -1.
        tap(host, row(list, "The road went on"), "Delete");
        host.shot(list);
        assertNull(text(root, "The road went on"));
        assertNotNull(text(root, "Highlights (1)"));
        assertEquals(1, AppHost.backend().store.getJSONObject("cloud_notes").getJSONObject("reader1").getJSONObject("1001").getJSONArray("highlights").size());
        assertEquals(-1, DBAdapter.getInstance().queryNoteIdByUnique("12:40", "12:96"));
        tap(host, row(list, "Reread this chapter"), "Delete");
        // Deleting the only idea removes the "Ideas (" header altogether.
        assertNull(text(root, "Ideas ("));
        list.onBackPressed();
        host.run(800);
        tap(host, root, "Stars Over Water");
        // Deleting a book's last note removes the book from the list, and the other book's line
        // shows its new counts.
        tap(host, row(list, "The lake held"), "Delete");
        host.shot(list);
        assertNull(text(root, "The lake held"));
        assertNull(text(root, "Stars Over Water"));
        assertNotNull(text(root, "The Long Road (1 highlights, 0 ideas)"));
    }

    @Test
    public void aHighlightAboveTheIdeasLabelLastOnScreenLeavesTheList() throws Exception {
        // Adds eight fillers (i from 10 to 17) at the front of the two seeded highlights, making
        // 10; launch() would reload the seed over them, so the host is set up by hand.
        for (int i = 10; i < 18; i++) {
            AppHost.backend().store.getJSONObject("cloud_notes").getJSONObject("reader1").getJSONObject("1001").getJSONArray("highlights").add(0, JSON.parseObject(
                    "{unique:'1001_" + i + ":1_" + i + ":9',positionS:'" + i + ":1',positionE:'" + i + ":9',style:1,noteType:0,summary:'Filler',remark:''}"));
        }
        AppHost.pastGuide();
        signIn();
        AppHost host = new AppHost();
        host.launch();
        Activity list = openNotes(host, "The Long Road");
        ListView rows = (ListView) row(list, "Highlights (").getParent();
        // Position 0 is the highlights header and 1 to 10 are the highlights, so position 11 is
        // the ideas header; pinning it at the list's height minus its own height makes it the last
        // child on screen.
        rows.setSelection(11);
        host.run(300);
        rows.setSelectionFromTop(11, rows.getHeight() - row(list, "Ideas (").getHeight());
        host.run(300);
        assertEquals(rows.getChildAt(rows.getChildCount() - 1), row(list, "Ideas ("));
        tap(host, row(list, "Nobody walks"), "Delete");
        assertNull(text(list.getWindow().getDecorView(), "Nobody walks"));
        rows.setSelection(0);
        host.run(300);
        // With one highlight deleted, 10 becomes 9 in the header.
        assertNotNull(text(list.getWindow().getDecorView(), "Highlights (9)"));
    }

    @Test
    public void exportWritesEveryNoteOldestFirstAndSendsThemAsText() throws Exception {
        AppHost host = launch("export", true);
        // 32 notes on three days in an order that makes a sort with an inconsistent comparator throw.
        JSONArray notes = new JSONArray();
        // Digit n puts note i on day n: the style field gets 1700000000000 + n × 86400000 ms, one
        // day per step, so 0, 1 and 2 give three days.
        String days = "01102121111110012002221222120211";
        for (int i = 0; i < days.length(); i++) {
            notes.add(new JSONObject().fluentPut("unique", "n" + i).fluentPut("positionS", "p" + i).fluentPut("positionE", "e" + i)
                    .fluentPut("summary", "line " + i).fluentPut("remark", "").fluentPut("style", 1700000000000L + (days.charAt(i) - '0') * 86400000L));
        }
        AppHost.backend().store.getJSONObject("cloud_notes").getJSONObject("reader1").put("1003",
                new JSONObject().fluentPut("bookName", "Day Book").fluentPut("highlights", notes).fluentPut("percentIdeas", new JSONArray()));
        AppHost.backend().store.getJSONObject("cloud_notes").getJSONObject("reader1").put("1004",
                new JSONObject().fluentPut("bookName", "AC/DC").fluentPut("highlights", JSON.parseArray("[{unique:'s',positionS:'1:1',positionE:'1:9',style:1,noteType:0,summary:'riff',remark:''}]")).fluentPut("percentIdeas", new JSONArray()));
        Activity list = openNotes(host, "Day Book");
        tap(host, list.getWindow().getDecorView(), "Export");
        tap(host, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "jn");
        // The file name is the book name followed by "-vR.txt" in the notes folder.
        File file = new File(PATH.getNoteBook() + "Day Book-vR.txt");
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        // Splitting on the label that starts each note gives one more part than there are labels,
        // hence minus 1 for 32 notes.
        assertEquals(32, text.split("原文：").length - 1);
        // Oldest day first; notes of one day last-listed first.
        assertTrue(text.startsWith(DateFormat.format("yyyy-MM-dd", 1700000000000L) + "\r\n原文：line 28\r\n想法：\r\n\r\n"));
        assertTrue(text.endsWith("原文：line 4\r\n想法：\r\n\r\n"));
        assertEquals("jl " + file.getPath(), ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());

        tap(host, list.getWindow().getDecorView(), "Export");
        View item = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "jo");
        ((ListView) item.getParent()).performItemClick(item, 1, 1);
        Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Day Book-vR", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // A file that cannot be written says so; a name with a slash exports into the notes folder.
        assertTrue(file.delete() && file.mkdir());
        tap(host, list.getWindow().getDecorView(), "Export");
        tap(host, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "jn");
        assertEquals("The notes could not be exported", ShadowToast.getTextOfLatestToast());
        list.onBackPressed();
        host.run(800);
        tap(host, list.getWindow().getDecorView(), "AC/DC");
        tap(host, list.getWindow().getDecorView(), "Export");
        tap(host, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "jn");
        // The slash in "AC/DC" becomes an underscore in the file name.
        assertTrue(new File(PATH.getNoteBook() + "AC_DC-vR.txt").isFile());
    }

    @Test
    public void theShareCardShowsTheCheckedIdeaInFourStylesAndSendsTheChosenOne() throws Exception {
        AppHost host = launch("card", true);
        Activity list = openNotes(host, "The Long Road");
        tap(host, row(list, "The road went on"), "Share");
        host.run(500);
        UIShareCard card = (UIShareCard) ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        shot(host, card, "card");
        List<View> pages = card.getPageViews();
        assertEquals(4, pages.size());
        for (View page : pages) {
            // All four pages carry the idea, the digest, the nickname title, the book name and
            // both images.
            assertEquals("This is where the journey really starts.", ((TextView) page.findViewById(R.id.lI)).getText().toString());
            assertEquals(View.VISIBLE, ((SharePageView) page).ideaLayout.getVisibility());
            assertEquals("The road went on past the last farm and into the hills.", ((SharePageView) page).digestView.getText().toString());
            assertEquals("Reader One的读书手札", ((TextView) page.findViewById(R.id.mB)).getText().toString());
            assertEquals("The Long Road", ((TextView) page.findViewById(R.id.lJ)).getText().toString());
            assertNotNull(((ImageView) page.findViewById(R.id.mq)).getDrawable());
            assertNotNull(((ImageView) page.findViewById(R.id.lE)).getDrawable());
        }
        // The cover was downloaded, and style 2's card shows it blurred.
        assertTrue(new File(PATH.getCoverDir() + "The Long Road.jpg").isFile());
        // Page 2's first child has a bitmap background, and the guide flag guideNew13 is stored as
        // shown.
        assertTrue(((ViewGroup) pages.get(2)).getChildAt(0).getBackground() instanceof BitmapDrawable);
        assertTrue(SPHelperTemp.getInstance().getBoolean("guideNew13", false));

        tap(host, card.getWindow().getDecorView(), "4");
        // The "4" tab selects pager item 3, the fourth style.
        assertEquals(3, ((ViewPager) card.findViewById(R.id.wG)).getCurrentItem());
        tap(host, card.getWindow().getDecorView(), "Share");
        Dialog targets = ShadowDialog.getLatestDialog();
        tap(host, targets.getWindow().getDecorView(), "WeChat");
        assertFalse(card.isShowing());
        // PlatformShare.last records the target, the text (digest, a line break, then the idea)
        // and the path of the image sent; the pixel check ties the image to the chosen fourth
        // style.
        assertEquals("weixin", PlatformShare.last[0]);
        assertEquals("The road went on past the last farm and into the hills.\nThis is where the journey really starts.", PlatformShare.last[2]);
        Bitmap sent = BitmapFactory.decodeFile(PlatformShare.last[3]);
        assertEquals(0xFF2A2A2E, sent.getPixel(1, 1));
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedIdeaLeavesTheDigestAndAFailedCheckHidesTheProgress() throws Exception {
        AppHost host = launch("refused", true);
        Activity list = openNotes(host, "The Long Road");
        // Adding the word to note_check_words makes the backend refuse the idea, so the card hides
        // the idea layout, keeps the digest and shows toast "AF".
        AppHost.backend().store.getJSONArray("note_check_words").add("JOURNEY");
        tap(host, row(list, "The road went on"), "Share");
        host.run(500);
        UIShareCard card = (UIShareCard) ShadowDialog.getLatestDialog();
        shot(host, card, "refused");
        assertTrue(card.isShowing());
        SharePageView page = (SharePageView) card.getPageViews().get(0);
        assertEquals(View.GONE, page.ideaLayout.getVisibility());
        assertEquals(View.VISIBLE, page.digestView.getVisibility());
        assertEquals("AF", ShadowToast.getTextOfLatestToast());
        tap(host, card.getWindow().getDecorView(), "Cancel");
        assertFalse(card.isShowing());

        // With note_check_words gone the check fails: a ProgressDialog was the last dialog, it is
        // already closed, and toast "AE" shows.
        AppHost.backend().store.remove("note_check_words");
        tap(host, row(list, "Reread this chapter"), "Share");
        host.run(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("AE", ShadowToast.getTextOfLatestToast());

        // An empty answer to the check is a failed check too.
        AppHost.backend().route("/share/note/check", r -> "");
        tap(host, row(list, "The road went on"), "Share");
        host.run(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNoteWithoutRemarkSharesItsDigestAndTheGuideAndTipShowOnce() throws Exception {
        AppHost host = launch("digest", true);
        Activity list = openNotes(host, "The Long Road");
        tap(host, row(list, "Nobody walks"), "Share");
        host.run(500);
        UIShareCard card = (UIShareCard) ShadowDialog.getLatestDialog();
        // Counts the layers in the parent of R.id.wH on the first share, to compare with the
        // second.
        int layers = ((ViewGroup) card.findViewById(R.id.wH).getParent()).getChildCount();
        assertEquals("AI", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ((SharePageView) card.getPageViews().get(0)).ideaLayout.getVisibility());
        assertEquals("Reader One的摘录", ((TextView) card.getPageViews().get(0).findViewById(R.id.mB)).getText().toString());
        tap(host, card.getWindow().getDecorView(), "Cancel");
        assertFalse(card.isShowing());
        int toasts = ShadowToast.shownToastCount();

        tap(host, row(list, "Nobody walks"), "Share");
        host.run(500);
        UIShareCard again = (UIShareCard) ShadowDialog.getLatestDialog();
        assertTrue(again != card && again.isShowing());
        // The second card has one layer fewer and shows no new toast, so the guide and the tip
        // appear only once.
        assertEquals(layers - 1, ((ViewGroup) again.findViewById(R.id.wH).getParent()).getChildCount());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aCommentCardGoesStraightToTheTargetsWithItsStars() throws Exception {
        AppHost host = launch("comment", true);
        Activity shelf = host.top();
        // Built directly with a comment bundle rated 4 rather than through the notes list.
        UIShareCard card = new UIShareCard(shelf, 0, null, UIShareCard.createShareBundle("Review", "The Long Road", "1001", "3",
                "<b>A fine</b> book", "", "A. Writer", "", "", "", 4, 0), UIShareCard.ShareContentType.SHARE_TYPE_COMMENT);
        card.show();
        host.run(500);
        // Showing a comment card closes it and opens the UIShare target dialog in its place.
        assertFalse(card.isShowing());
        Dialog targets = ShadowDialog.getLatestDialog();
        assertTrue(targets instanceof UIShare && targets.isShowing());
        shot(host, targets, "comment");
        // The HTML tags in the comment are stripped from the shown text.
        assertEquals("A fine book", ((TextView) targets.findViewById(R.id.lI)).getText().toString());
        assertEquals(View.VISIBLE, targets.findViewById(R.id.mt).getVisibility());
        assertEquals(View.GONE, ((SharePageView) card.getPageViews().get(0)).userInfoLayout.getVisibility());

        // Another book's card without cover url or path shows its own cover, not the first book's.
        UIShareCard other = new UIShareCard(shelf, 0, null, UIShareCard.createShareBundle("Review", "Stars Over Water", "1002", "3",
                "Calm", "", "B. Writer", "", "", "", 3, 0), UIShareCard.ShareContentType.SHARE_TYPE_COMMENT);
        other.show();
        host.run(500);
        // Checks the centre pixel of the second book's cover, so it is not the first book's cover
        // reused.
        Bitmap cover = ((BitmapDrawable) ((ImageView) other.getPageViews().get(0).findViewById(R.id.lE)).getDrawable()).getBitmap();
        assertEquals(0xFFA5533B, cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2));
    }

    @Test
    public void theCloudShelfOpensAfterTheLoginItAsksFor() throws Exception {
        AppHost host = launch("cloud", false);
        Activity shelf = host.top();
        // The cloud shelf entry is stored for reader1 before sign-in, so it is there when the
        // shelf loads after login.
        AppHost.backend().store.getJSONObject("cloud_shelf").put("reader1", JSON.parseArray("[{\"id\": \"1002\", \"name\": \"Stars Over Water\"}]"));
        com.vellelor.iReader.ui.fragment.TabScreensTest.discover(host, "Cloud shelf");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(800);
        assertTrue(host.top() instanceof LoginActivity);
        assertNull(host.find(ActivityMyCloudNoteList.class));
        signIn();
        host.top().finish();
        host.run(800);
        // After login the app lands in ActivityOnline with a CloudFragment on top of its cover
        // fragments.
        assertTrue(host.top() instanceof com.torbedor.iReader.online.ui.ActivityOnline);
        assertTrue(((ActivityBase) host.top()).getCoverFragmentManager().getTopFragment() instanceof CloudFragment);
        host.shot(host.top());
        assertNotNull(text(host.top().getWindow().getDecorView(), "Stars Over Water"));
    }
}
