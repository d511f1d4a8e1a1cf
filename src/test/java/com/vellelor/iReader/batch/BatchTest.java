/*
 * Drives the batch chapter download screens of the launched app under Robolectric, along with the
 * task queue behind them. Each UI test opens a store book's reader and clicks a button that pushes
 * a SelectionsFragment onto the activity's cover fragment stack. It then clicks views and advances
 * the main looper with AppHost.run before checking texts, toasts, files on disk and the TaskRunner
 * queue. ChapterBilling.service and TaskRunner are static, shared state: paid() swaps in a billing
 * that always succeeds, and the @After method restores the billing and cancels queued tasks. The
 * last test drives ChapterDownloadTask and TaskRunner directly, with no screen.
 */
package com.vellelor.iReader.batch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.DownloadDetailFragment;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.batch.ui.view.BubbleView;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.download.DownloadManager;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import billing.ChapterBilling;
import en.BaseTask;
import en.TaskRunner;
import epub.ChapterDownloadTask;

import static com.vellelor.iReader.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchTest {
    /**
     * Supplies the running method's name, so each test writes its screenshots to its own folder.
     */
    @Rule
    public TestName name = new TestName();
    private AppHost host;
    /**
     * The activity returned by openFromStore; its cover fragment manager holds the selection and
     * detail fragments that the tests read back.
     */
    private ActivityBase shelf;

    /**
     * Runs after every test, including failed ones, because the billing hook and the singleton
     * runner would otherwise carry one test's state into the next.
     */
    @After
    public void unpaid() {
        ChapterBilling.service = new ChapterBilling();
        // Cancelling each queued task stops a paused or waiting download from one test from being
        // resumed or counted in a later one.
        for (BaseTask task : TaskRunner.getInstance().getTasks()) TaskRunner.getInstance().cancel(task);
    }

    /** The chapter selection of a store book, from its reader's menu: the order (a comic's download) button. */
    private SelectionsFragment open(String bookName, int button) throws Exception {
        // pastGuide runs before the host is built and launched, so whatever it sets is already in
        // place when the app starts.
        AppHost.pastGuide();
        host = new AppHost();
        host.screenDir = new File("target/screens-BatchTest/" + name.getMethodName());
        host.launch();
        shelf = (ActivityBase) host.openFromStore(bookName);
        // The button is looked up on the activity only after the middle tap, and is clicked
        // directly rather than through a touch event.
        host.tapMiddle();
        shelf.findViewById(button).performClick();
        // The 800 ms looper run lets the fragment transaction finish; if another fragment were
        // still on top, the cast below would throw.
        host.run(800);
        return (SelectionsFragment) shelf.getCoverFragmentManager().getTopFragment();
    }

    private static void paid() {
        ChapterBilling.service = new ChapterBilling() {
            @Override
            public void buy(String bookId, int[] chapterIds, int price, Listener listener) {
                listener.onResult(true);
            }
        };
    }

    /**
     * Only the book id and the chapter id are set, which is enough for the tests to call getFile()
     * and check where that chapter's download lands.
     */
    private static DownloadData chapter(String bookId, int id) {
        DownloadData chapter = new DownloadData();
        chapter.mBookId = bookId;
        chapter.mChapterId = id;
        return chapter;
    }

    /** The list of the page that starts with the chapter. */
    private static ListView page(SelectionsFragment fragment, int firstChapter) {
        // Matches on the first item's chapter id rather than on the child index, because the
        // children present depend on which pages the pager keeps; page(fragment, 21) returns the
        // list whose item 0 is chapter 21.
        ViewGroup pager = (ViewGroup) fragment.findViewById(R.id.Dz);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i);
            if (((DownloadData) list.getAdapter().getItem(0)).mChapterId == firstChapter) return list;
        }
        // Fails the test with the chapter number when no held page starts with it.
        throw new AssertionError("no page " + firstChapter);
    }

    /** Taps a button the quick-tap filter guards, a while after the last tap. */
    private void tapLater(View button) {
        // Moves the main looper's clock 600 ms ahead, running any work due in that time, so the
        // following click is not filtered out as a repeat tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        button.performClick();
    }

    private static String text(SelectionsFragment fragment, int id) {
        return ((TextView) fragment.findViewById(id)).getText().toString();
    }

    private static String bubble(SelectionsFragment fragment) {
        // With a null text, find returns the first BubbleView under the fragment's root; the cast
        // to TextView is what reads its label.
        return ((TextView) find(fragment.getView(), BubbleView.class, null)).getText().toString();
    }

    @Test
    public void chapterSelection_groups_freeSpace_freeDownload_buyEndsUnpaid() throws Exception {
        SelectionsFragment fragment = open("The Long Road", R.id.qX);
        // The R.id.xY container holds a group label per chapter range, and "1-20" must be among
        // them before anything is selected.
        assertTrue(find(fragment.findViewById(R.id.xY), TextView.class, "1-20") != null);
        // R.id.CB starts disabled while nothing is chosen.
        assertFalse(fragment.findViewById(R.id.CB).isEnabled());
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.eM).getVisibility());

        // After the R.id.fC click, R.id.CC shows R.string.FW filled with 20 and 10, and the
        // R.id.CB label changes.
        fragment.findViewById(R.id.fC).performClick();
        host.run(100);
        assertEquals(shelf.getString(R.string.FW, 20, 10), text(fragment, R.id.CC));
        assertEquals(shelf.getString(R.string.FS), text(fragment, R.id.CB));
        assertTrue(text(fragment, R.id.CD).startsWith("Gf "));
        host.shot(shelf);
        // With the default ChapterBilling the purchase ends with the batch_unpaid toast and queues
        // no task.
        tapLater(fragment.findViewById(R.id.CB));
        host.run(600);
        assertEquals(shelf.getString(R.string.batch_unpaid), ShadowToast.getTextOfLatestToast());
        assertTrue(TaskRunner.getInstance().getTasks().isEmpty());

        // Tapping the first three rows of the page that starts at chapter 1 gives R.string.FU with
        // 3, and R.id.CB then reads R.string.ls.
        fragment.findViewById(R.id.CA).performClick();
        ListView first = page(fragment, 1);
        for (int i = 0; i < 3; i++) first.getChildAt(i).performClick();
        assertEquals(shelf.getString(R.string.FU, 3), text(fragment, R.id.CC));
        assertEquals(shelf.getString(R.string.ls), text(fragment, R.id.CB));
        tapLater(fragment.findViewById(R.id.CB));
        // The bubble counts the three queued downloads as soon as they are added; after 1500 ms
        // the files for chapters 1 to 3 exist, row 0 is flagged mDownloaded and the count is back
        // to 0.
        assertEquals(shelf.getString(R.string.batch_bubble, 3), bubble(fragment));
        host.run(1500);
        for (int i = 1; i <= 3; i++) assertTrue(chapter("1001", i).getFile().exists());
        assertTrue(((DownloadData) first.getAdapter().getItem(0)).mDownloaded);
        assertEquals(shelf.getString(R.string.batch_bubble, 0), bubble(fragment));
        host.shot(shelf);

        // From here on every purchase succeeds, so the next buy goes on to download.
        paid();
        find(fragment.findViewById(R.id.xY), TextView.class, "21-25").performClick();
        host.run(600);
        ViewPager pager = (ViewPager) fragment.findViewById(R.id.Dz);
        // Tapping the "21-25" group moves the pager to item 1, the second page.
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < 2; i++) { // the pager's scroll goes on as it is drawn, and settles
            host.shot(shelf);
            host.run(100);
        }
        page(fragment, 21).getChildAt(0).performClick();
        // One chapter chosen from that page gives R.string.FW with 1 and 1; the stub billing then
        // lets chapter 21 download within 1000 ms.
        assertEquals(shelf.getString(R.string.FW, 1, 1), text(fragment, R.id.CC));
        tapLater(fragment.findViewById(R.id.CB));
        host.run(1000);
        assertTrue(chapter("1001", 21).getFile().exists());
    }

    @Test
    public void downloadDetail_listsEditsDeletesAfterConfirming_andEmpties() throws Exception {
        SelectionsFragment fragment = open("The Long Road", R.id.qX);
        // Writes "Chapter " (8 bytes) to chapters 1 to 3, so the detail screen later reports 3
        // files and 3 × 8 = 24 bytes, matched as "24B".
        for (int i = 1; i <= 3; i++) {
            chapter("1001", i).getFile().getParentFile().mkdirs();
            new FileWriter(chapter("1001", i).getFile()).append("Chapter ").close();
        }
        // Tapping the bubble opens the DownloadDetailFragment on top of the selection fragment.
        find(fragment.getView(), BubbleView.class, null).performClick();
        host.run(800);
        DownloadDetailFragment detail = (DownloadDetailFragment) shelf.getCoverFragmentManager().getTopFragment();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.uy);
        View empty = detail.findViewById(R.id.iU);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(find(detail.getView(), TextView.class, shelf.getString(R.string.batch_info, 3, "24B")) != null);

        // The batch_edit label switches to edit mode: R.id.fB shows in each row, and tapping row 0
        // selects it, so R.id.hR reads batch_delete with 1.
        find(detail.getView(), TextView.class, shelf.getString(R.string.batch_edit)).performClick();
        host.run(500);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.fB).getVisibility());
        list.getChildAt(0).performClick();
        assertEquals(shelf.getString(R.string.batch_delete, 1), ((TextView) detail.findViewById(R.id.hR)).getText().toString());
        host.shot(shelf);
        // The first R.id.hR press is refused with the negative button and the file stays; the
        // second is confirmed and the list drops from 3 to 2 rows.
        detail.findViewById(R.id.hR).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(chapter("1001", 1).getFile().exists());
        detail.findViewById(R.id.hR).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertFalse(chapter("1001", 1).getFile().exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // Back in edit mode only leaves edit mode: R.id.hR hides, and the detail fragment stays on
        // top.
        shelf.onBackPressed();
        assertSame(detail, shelf.getCoverFragmentManager().getTopFragment());
        assertEquals(View.GONE, detail.findViewById(R.id.hR).getVisibility());
        host.run(100);
        // A long click outside edit mode deletes that single row after the dialog is confirmed.
        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertFalse(chapter("1001", 2).getFile().exists());
        find(detail.getView(), TextView.class, shelf.getString(R.string.batch_edit)).performClick();
        host.run(500);
        ((ViewGroup) detail.findViewById(R.id.qr)).getChildAt(0).performClick();
        assertEquals(shelf.getString(R.string.batch_delete, 1), ((TextView) detail.findViewById(R.id.hR)).getText().toString());
        detail.findViewById(R.id.hR).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertSame(fragment, shelf.getCoverFragmentManager().getTopFragment());
    }

    @Test
    public void comicEpisodesLandInItsFolder_detailFetchesQueuedOnes_listsAndDeletes_andItsProgressDialogCloses() throws Exception {
        // The comic's selection opens from R.id.qV instead of R.id.qX.
        SelectionsFragment fragment = open("Stars Over Water", R.id.qV);
        // Billing is stubbed before the R.id.fC click, so the one chosen episode (R.string.FX with
        // 1 and 1) is bought and queued.
        paid();
        fragment.findViewById(R.id.fC).performClick();
        assertEquals(shelf.getString(R.string.FX, 1, 1), text(fragment, R.id.CC));
        tapLater(fragment.findViewById(R.id.CB));
        // stopAll pauses the queued episode, leaving exactly one task in the runner for the detail
        // screen to resume.
        DownloadManager.getInstance().stopAll();
        assertEquals(1, TaskRunner.getInstance().getTasks().size());
        find(fragment.getView(), BubbleView.class, null).performClick();
        // Opening the detail screen resumes the queued task; after 1500 ms the runner is empty and
        // the episode's folder c4 under the comic's directory for 1002 holds two page images.
        host.run(1500);
        assertTrue(TaskRunner.getInstance().getTasks().isEmpty());
        File pages = new File(com.torbedor.iReader.cartoon.ResourceTypeChecker.getCartoonDir(1002), "c4");
        assertEquals("[p1.png, p2.png]", java.util.Arrays.toString(pages.list()));
        DownloadDetailFragment detail = (DownloadDetailFragment) shelf.getCoverFragmentManager().getTopFragment();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.uy);
        assertEquals(4, list.getAdapter().getItemCount());
        // Index 3 is the fourth and last row, the episode just fetched; confirming its long-click
        // delete removes its whole folder and leaves 3 rows.
        list.getChildAt(3).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertFalse(pages.exists());
        assertEquals(3, list.getAdapter().getItemCount());
        boolean shown = false;
        // Searches every dialog shown during the test, since the progress dialog with message
        // R.string.jU may already be closed; it must have appeared and no longer be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && shelf.getString(R.string.jU).equals(shadowOf((ProgressDialog) dialog).getMessage().toString())) {
                shown = true;
                assertFalse(dialog.isShowing());
            }
        }
        assertTrue(shown);
        host.shot(shelf);
    }

    @Test
    public void serializedChapterTask_runsPausesResumesFailsAndIsCloned() {
        // backend() readies the stub server without launching the app; the host is still built so
        // host.run can advance the looper.
        AppHost.backend();
        host = new AppHost();
        TaskRunner runner = TaskRunner.getInstance();
        ChapterDownloadTask first = new ChapterDownloadTask(chapter("1001", 4));
        ChapterDownloadTask second = new ChapterDownloadTask(chapter("1001", 5));
        // The runner runs one task at a time: the first added is RUNNING and the second waits.
        runner.add(first);
        runner.add(second);
        assertEquals(BaseTask.STATUS_RUNNING, first.getStatus());
        assertEquals(BaseTask.STATUS_WAIT, second.getStatus());
        // stopAll pauses both the running and the waiting task, and no file is written during the
        // following 500 ms.
        DownloadManager.getInstance().stopAll();
        assertEquals(BaseTask.STATUS_PAUSED, first.getStatus());
        assertEquals(BaseTask.STATUS_PAUSED, second.getStatus());
        host.run(500);
        assertFalse(first.chapter.getFile().exists());

        // Resuming puts a new task object at index 0 that shares the paused task's DownloadData;
        // that copy, not the original, runs to DONE, while the second task stays paused.
        runner.resume(first);
        BaseTask copy = runner.getTasks().get(0);
        assertNotSame(first, copy);
        assertSame(first.chapter, ((ChapterDownloadTask) copy).chapter);
        assertEquals(BaseTask.STATUS_RUNNING, copy.getStatus());
        host.run(800);
        assertEquals(BaseTask.STATUS_DONE, copy.getStatus());
        assertTrue(first.chapter.getFile().exists());
        assertEquals(BaseTask.STATUS_PAUSED, second.getStatus());

        // Chapter 99 ends FAILED, leaves the runner empty once it is over, and writes no file.
        ChapterDownloadTask missing = new ChapterDownloadTask(chapter("1001", 99));
        runner.cancel(second);
        runner.add(missing);
        host.run(800);
        assertEquals(BaseTask.STATUS_FAILED, missing.getStatus());
        assertTrue(runner.getTasks().isEmpty());
        assertFalse(missing.chapter.getFile().exists());
    }
}
