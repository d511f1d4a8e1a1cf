/*
 * Drives the reader through the app as a user would, under Robolectric with AppHost standing in
 * for the device. A generated three-chapter text book is written to disk and the app is launched
 * with or without it on the shelf. The tests then open the book from the shelf or the store and
 * act with synthetic touches, menu clicks, dialog items and the Back key. Results are read from
 * drawn pixels, text captured by TextCanvas, database rows, ConfigMgr and SPHelper. Most helpers
 * run host.run after acting so posted work and animations settle before the next step, and
 * openMenu must come before any click on a menu view.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;
import com.torbedor.iReader.cartoon.ActivityCartoon;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.ui.window.WindowCartoonRead;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

    static String writeBook(String name) {
        // Builds three chapters, each a heading "Chapter c The river" followed by 120 paragraph
        // lines; other tests match these headings, so changing the text breaks their assertions.
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("Chapter ").append(c).append(" The river\n");
            for (int p = 0; p < 120; p++) text.append("Paragraph ").append(p).append(" of chapter ").append(c).append(".\n");
        }
        // The file goes under the app's base directory in books/, and the returned path is what
        // shelf rows and launch use.
        String path = PATH.getBaseDir() + "books/" + name;
        FILE.writeFile(text.toString().getBytes(), path);
        return path;
    }

    static AppHost launch(String shelfBook) {
        // Called before the host launches so that the app starts past its guide.
        AppHost.pastGuide();
        // A null shelfBook leaves the database untouched, so any book a test inserted itself stays
        // the only one.
        if (shelfBook != null) {
            BookItem book = new BookItem();
            book.mName = "The Long Road";
            book.mFile = shelfBook;
            DBAdapter.getInstance().insertBook(book);
        }
        AppHost host = new AppHost();
        host.screenDir = new File("target/screens-ReaderTest");
        host.launch();
        return host;
    }

    /** The shelf's first book, tapped. */
    static void tapFirstBook(AppHost host) {
        // Takes the first GridView a depth-first search finds and clicks its position 0, so it
        // opens whichever book the shelf lists first.
        GridView grid = find(host.top().getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Gives the reader 400 ms of looper time to open before the caller reads host.top().
        host.run(400);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Pre-order depth-first search: the view itself wins, then each child subtree in order,
        // and null comes back when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof check is part of the loop condition, so a leaf view ends the loop at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static void tap(View view, float x, float y) {
        // Both events share one down time and land on the same point 50 ms apart, so the view sees
        // a tap and not a drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static View pages(Activity reader) {
        // The container that holds the reader's pages, the target for every tap and pixel read.
        return find(reader.getWindow().getDecorView(), InsertPageAdContainerFrameLayout.class);
    }

    static BookBrowserFragment fragment(Activity reader) {
        // Throws ClassCastException unless the reader is Activity_BookBrowser_TXT with a
        // BookBrowserFragment on top.
        return (BookBrowserFragment) ((Activity_BookBrowser_TXT) reader).getCoverFragmentManager().getTopFragment();
    }

    static void tapPart(AppHost host, Activity reader, float xPart) {
        View root = pages(reader);
        // xPart is a fraction of the page width at mid height; for example 0.9 on a 1000 px wide
        // page taps at x = 900, which the tests use to turn forward.
        tap(root, root.getWidth() * xPart, root.getHeight() / 2f);
        host.run(400);
    }

    static ReadMenu_Bar openMenu(AppHost host, Activity reader) {
        tapPart(host, reader, 0.5f);
        // A centre tap opens the menu; the bar is then fetched from the window control under
        // WINDOW_MENU.
        return (ReadMenu_Bar) ((Activity_BookBrowser_TXT) reader).getWindowControl().getWindow(BookBrowserFragment.WINDOW_MENU);
    }

    static int pixel(Activity reader, int x, int y) {
        View root = pages(reader);
        // Draws the whole page view into a fresh bitmap of its size, so x and y must lie inside it
        // or getPixel throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void shelfBookOpensAtItsFirstPage_sideTapsTurn_andAnAdComesEveryFifthPage() {
        AppHost host = launch(writeBook("road.txt"));
        // A null screenDir is set here.
        host.screenDir = null;
        tapFirstBook(host);
        Activity reader = host.top();
        assertTrue(reader instanceof Activity_BookBrowser_TXT);
        BookBrowserFragment fragment = fragment(reader);
        assertEquals(0, page(host, reader));
        // A forward tap followed by a back tap must return to page 0.
        tapPart(host, reader, 0.9f);
        tapPart(host, reader, 0.1f);
        assertEquals(0, page(host, reader));
        // Four forward taps reach page 4 with no ad, and the fifth shows the ad instead of turning
        // the page.
        for (int i = 0; i < 4; i++) tapPart(host, reader, 0.9f);
        assertEquals(4, page(host, reader));
        assertFalse(fragment.isInsertPageAdShowing());
        tapPart(host, reader, 0.9f);
        assertTrue(fragment.isInsertPageAdShowing());
        View root = pages(reader);
        final int[] adClicks = {0};
        ((ViewGroup) reader.findViewById(R.id.jR)).getChildAt(0).setOnClickListener(v -> adClicks[0]++);
        // A tap in the ad's centre reaches the ad's child view as a click and leaves the ad
        // showing.
        tap(root, fragment.getInsertPageAdRect().centerX(), fragment.getInsertPageAdRect().centerY());
        host.run(200);
        assertTrue(fragment.isInsertPageAdShowing());
        assertEquals(1, adClicks[0]);
        // A drag from the ad that ends below it closes the ad's gesture without a click.
        final int[] adLast = {-1};
        ((ViewGroup) reader.findViewById(R.id.jR)).getChildAt(0).setOnTouchListener((v, e) -> { adLast[0] = e.getActionMasked(); return false; });
        android.graphics.RectF ad = fragment.getInsertPageAdRect();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ad.centerX(), ad.centerY(), 0));
        // The move ends 40 px below the ad's bottom, outside it, so the ad's child must see
        // ACTION_CANCEL and no second click.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, ad.centerX(), ad.bottom + 40, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, ad.centerX(), ad.bottom + 40, 0));
        host.run(200);
        assertEquals(MotionEvent.ACTION_CANCEL, adLast[0]);
        assertEquals(1, adClicks[0]);
        // A tap near the top right corner, at 95% of the width and 10 px down, closes the ad; the
        // page is then 5, not 6.
        tap(root, root.getWidth() * 0.95f, 10);
        host.run(200);
        assertFalse(fragment.isInsertPageAdShowing());
        assertEquals(5, page(host, reader));
    }

    @Test
    public void shelfBookOpensAtItsReadPosition() {
        BookItem book = new BookItem();
        book.mName = "At three";
        book.mFile = writeBook("road.txt");
        // The test expects read position "2" to start reading at "Chapter 3 The river", the third
        // heading.
        book.mReadPosition = "2";
        DBAdapter.getInstance().insertBook(book);
        AppHost host = launch(null);
        tapFirstBook(host);
        openMenu(host, host.top()).findViewById(R.id.ra).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shadowOf(tts).getLastSynthesizeToFileText().startsWith("Chapter 3 The river"));
    }

    /** The page the menu's progress bar shows; Back closes the menu again. */
    static int page(AppHost host, Activity reader) {
        // Opening the menu is a side effect; the progress bar's value is the page number.
        int page = find(openMenu(host, reader), android.widget.SeekBar.class).getProgress();
        // Only ACTION_UP is sent, and the test relies on that being enough to close the menu.
        reader.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        host.run(300);
        return page;
    }

    /** Plays the screen's view animations for a while, as a device's frames do. */
    static void frames(AppHost host, Activity activity) {
        for (int i = 0; i < 4; i++) {
            // Each round moves every view animation to the current animation time, and 4 rounds of
            // 150 ms give animations up to 600 ms to finish and fire their end listeners.
            play(activity.getWindow().getDecorView());
            host.run(150);
        }
    }

    private static void play(View view) {
        if (view.getAnimation() != null) {
            // getTransformation advances the animation to that time and calls its listener once it
            // has ended.
            view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            play(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void storeBook_addsToShelf_speaks_shares_orders_marks_goesBack_andOpensFromShelfWithItsId() throws Exception {
        AppHost host = launch(null);
        // Opens the store book titled "The Long Road", which the store gives id 1001 and saves as
        // "The Long Road.txt".
        Activity reader = host.openFromStore("The Long Road");
        String path = PATH.getBaseDir() + "books/The Long Road.txt";
        ReadMenu_Bar menu = openMenu(host, reader);
        host.shot(reader);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.qX).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.qZ).getVisibility());
        // The add-to-shelf control is taken as the menu's last child.
        View add = menu.getChildAt(menu.getChildCount() - 1);
        add.performClick();
        frames(host, reader);
        assertEquals(path, DBAdapter.getInstance().queryShelfBooks().get(0).mFile);
        assertEquals(1001, DBAdapter.getInstance().queryShelfBooks().get(0).mBookID);
        // Once the book is on the shelf, the add control must be detached from the menu.
        assertNull(add.getParent());

        menu.findViewById(R.id.ra).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The store book's own text begins "Chapter 1. Rain", unlike the generated books.
        assertTrue(shadowOf(tts).getLastSynthesizeToFileText(), shadowOf(tts).getLastSynthesizeToFileText().startsWith("Chapter 1. Rain"));

        host.run(600);
        menu.findViewById(R.id.qZ).performClick();
        // The share click starts an intent whose EXTRA_INTENT carries the book title as
        // EXTRA_TEXT.
        Intent share = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("The Long Road", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        host.run(600);
        menu.findViewById(R.id.qX).performClick();
        host.run(300);
        com.torbedor.iReader.ui.fragment.base.BaseFragment order = ((com.torbedor.iReader.app.ui.ActivityBase) reader).getCoverFragmentManager().getTopFragment();
        assertTrue(order instanceof com.torbedor.iReader.batch.ui.SelectionsFragment);
        // The opened SelectionsFragment must carry the store id as the string "1001".
        assertEquals("1001", order.getArguments().getString("bookId"));
        frames(host, reader);
        assertNull(menu.getParent());
        // Back is sent as a down then an up (actions 0 and 1); it must close the top fragment and
        // leave the reader open.
        reader.dispatchKeyEvent(new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new android.view.KeyEvent(1, android.view.KeyEvent.KEYCODE_BACK));
        host.run(600);
        assertNotNull(fragment(reader));
        menu = openMenu(host, reader);

        menu.findViewById(R.id.ud).performClick();
        AlertDialog more = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the dialog adds a bookmark, stored under "bookmarks:" plus the path as page
        // numbers each followed by a comma.
        shadowOf(more).clickOnItem(0);
        assertTrue(SPHelper.getInstance().getString("bookmarks:" + path, "").contains(page(host, reader) + ","));
        host.run(600);
        menu.findViewById(R.id.tB).performClick();
        host.run(300);
        assertTrue(reader.isFinishing());
        // Leaves the finished reader, switches to the shelf tab and reopens the book, which must
        // again show qX and so still know its id.
        AppHost.find(host.top().getWindow().getDecorView(), TextView.class, host.top().getString(R.string.tab_shelf)).performClick();
        host.shot(host.top());
        tapFirstBook(host);
        assertEquals(View.VISIBLE, openMenu(host, host.top()).findViewById(R.id.qX).getVisibility());
        host.shot(host.top());
    }

    @Test
    public void progressJumpShowsTheRemind_andResetGoesBack() {
        AppHost host = launch(writeBook("road.txt"));
        tapFirstBook(host);
        Activity reader = host.top();
        ReadMenu_Bar menu = openMenu(host, reader);
        // The bottom view's first row is the progress row; its third child steps the progress
        // forward by one.
        ViewGroup progress = (ViewGroup) ((ViewGroup) menu.getBottomView()).getChildAt(0);
        progress.getChildAt(2).performClick();
        host.run(200);
        host.shot(reader);
        assertEquals(1, find(menu, android.widget.SeekBar.class).getProgress());
        View remind = menu.findViewById(R.id.tQ);
        assertTrue(remind.isShown());
        // After the jump the remind view shows the heading at progress 1.
        assertEquals("Chapter 1 The river", ((TextView) remind).getText().toString());
        // tV resets the jump, putting the progress back to 0.
        menu.findViewById(R.id.tV).performClick();
        assertEquals(0, find(menu, android.widget.SeekBar.class).getProgress());
    }

    @Test
    public void nightCellDarkensThePage_andOffersDay() {
        AppHost host = launch(writeBook("road.txt"));
        tapFirstBook(host);
        Activity reader = host.top();
        // Samples the page 300 px above the bottom, in the page area, before night mode is
        // switched on.
        int dayPixel = pixel(reader, pages(reader).getWidth() / 2, pages(reader).getHeight() - 300);
        ReadMenu_Bar menu = openMenu(host, reader);
        ((ViewGroup) ((ViewGroup) menu.getBottomView()).getChildAt(1)).getChildAt(0).performClick();
        host.run(300);
        host.shot(reader);
        assertTrue(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        int nightPixel = pixel(reader, pages(reader).getWidth() / 2, pages(reader).getHeight() - 300);
        // Night mode must lower the red channel by more than 100 at the same point.
        assertTrue(Color.red(nightPixel) < Color.red(dayPixel) - 100);
        assertEquals(AppHost.app().getString(R.string.sh), ((TextView) menu.findViewById(R.id.re)).getText().toString());
    }

    @Test
    public void autoScrollRuns_panelChangesSpeedWithinBounds_andToggles() {
        AppHost host = launch(writeBook("road.txt"));
        // Set before the book opens so the panel starts one step below the bound the test expects.
        ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed = 99;
        tapFirstBook(host);
        Activity reader = host.top();
        ReadMenu_Bar menu = openMenu(host, reader);
        ((ViewGroup) ((ViewGroup) menu.getBottomView()).getChildAt(1)).getChildAt(1).performClick();
        host.run(1000);
        tapPart(host, reader, 0.5f);
        WindowAutoScroll panel = (WindowAutoScroll) ((Activity_BookBrowser_TXT) reader).getWindowControl().getWindow(BookBrowserFragment.WINDOW_AUTO_SCROLL);
        assertEquals("rQ", ((TextView) panel.findViewById(R.id.qO)).getText().toString());
        host.shot(reader);
        panel.findViewById(R.id.Bu).performClick();
        host.run(300);
        // Two increases from 99 must stop at 100, so the speed cannot rise past that bound.
        panel.findViewById(R.id.Bu).performClick();
        host.run(300);
        assertEquals(100, ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        assertEquals("Dh 100", ((TextView) panel.findViewById(R.id.vp)).getText().toString());
        // One decrease brings the speed back to 99.
        panel.findViewById(R.id.BM).performClick();
        host.run(300);
        assertEquals(99, ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        panel.findViewById(R.id.vq).performClick();
        assertEquals("rR", ((TextView) panel.findViewById(R.id.qO)).getText().toString());
    }

    @Test
    public void readTypeDialogChoosesEachType() {
        AppHost host = launch(writeBook("road.txt"));
        tapFirstBook(host);
        Activity reader = host.top();
        // Checks type 2 and then type 1, each through a freshly opened menu and dialog.
        for (int type : new int[]{2, 1}) {
            ReadMenu_Bar menu = openMenu(host, reader);
            ((ViewGroup) ((ViewGroup) menu.getBottomView()).getChildAt(1)).getChildAt(2).performClick();
            host.run(300);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            dialog.findViewById(type == 2 ? R.id.tK : R.id.tO).performClick();
            host.shot(reader);
            // The check mark overshoots for 100ms and settles by 150ms.
            android.view.animation.AnimationSet mark = (android.view.animation.AnimationSet) dialog.findViewById(type == 2 ? R.id.tI : R.id.tM).getAnimation();
            host.shot(dialog.getWindow().getDecorView(), "readType" + type);
            // Moves the mark's animation set to 150 ms after its first animation's start time, by
            // which point the whole set must have ended.
            mark.getTransformation(mark.getAnimations().get(0).getStartTime() + 150, new Transformation());
            assertTrue(mark.hasEnded());
            host.run(600);
            assertEquals(type, ConfigMgr.getInstance().getReadConfig().mReadType);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void pageBackgroundFromImageOrColour_withBookEdges() {
        String image = PATH.getBaseDir() + "bg.png";
        // An 8×8 red PNG is written so the page background image has a known colour.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        FILE.writeFile(png.toByteArray(), image);
        AppHost host = launch(writeBook("road.txt"));
        // Set after launch and before the book opens, so the reader picks it up when it opens.
        ConfigMgr.getInstance().getReadConfig().mReadBgImage = image;
        tapFirstBook(host);
        Activity reader = host.top();
        int w = pages(reader).getWidth(), h = pages(reader).getHeight();
        assertEquals(Color.RED, pixel(reader, w / 2, h - 300));
        // At x = 2 the page's edge must be drawn in the fixed colour rgb(150, 110, 70), not in the
        // background image.
        assertEquals(Color.rgb(150, 110, 70), pixel(reader, 2, h / 2));
        host.top().finish();
        host.run(300);
        // With an empty image path the page falls back to mReadBgColor; w and h from the first
        // reader are reused.
        ConfigMgr.getInstance().getReadConfig().mReadBgImage = "";
        tapFirstBook(host);
        assertEquals(ConfigMgr.getInstance().getReadConfig().mReadBgColor, pixel(host.top(), w / 2, h - 300));
    }

    /** The texts drawn onto a canvas. */
    static class TextCanvas extends Canvas {
        final java.util.List<String> texts = new java.util.ArrayList<>();

        TextCanvas() {
            // A 1080×1920 bitmap backs the canvas so views can draw on it as they would on a
            // screen.
            super(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, android.graphics.Paint paint) {
            texts.add(text);
        }
    }

    @Test
    public void storeComicOpensWithItsBadge_chapterBarStepsAndResets_gridToggles_menuReopens_downloadSelects_addsToShelf() throws Exception {
        AppHost host = launch(null);
        ActivityCartoon cartoon = (ActivityCartoon) host.openFromStore("Stars Over Water");
        View gallery = find(cartoon.getWindow().getDecorView(), GalleryRelativeLayout.class);
        // A tap at 90% of the width turns to the next image, and the last text the gallery draws
        // then reads "2 / 2".
        tap(((ViewGroup) gallery).getChildAt(0), gallery.getWidth() * 0.9f, 100);
        TextCanvas canvas = new TextCanvas();
        gallery.draw(canvas);
        assertEquals("2 / 2", canvas.texts.get(canvas.texts.size() - 1));

        tap(((ViewGroup) gallery).getChildAt(0), gallery.getWidth() / 2f, 100);
        frames(host, cartoon);
        host.shot(cartoon);
        WindowCartoonRead menu = cartoon.getMenu();
        ViewGroup seek = menu.findViewById(R.id.tU);
        // The third child of the seek row steps one chapter forward; tQ and tR then show "c2" and
        // "2/3".
        seek.getChildAt(2).performClick();
        assertEquals("c2", ((TextView) menu.findViewById(R.id.tQ)).getText().toString());
        assertEquals("2/3", ((TextView) menu.findViewById(R.id.tR)).getText().toString());
        // tV resets the step, and the gallery goes back to its first image, "1 / 2".
        menu.findViewById(R.id.tV).performClick();
        gallery.draw(canvas = new TextCanvas());
        assertEquals("1 / 2", canvas.texts.get(canvas.texts.size() - 1));

        ((ViewGroup) ((ViewGroup) menu.getBottomView()).getChildAt(1)).getChildAt(2).performClick();
        assertTrue(ConfigMgr.getInstance().getReadConfig().isCartoonDanmuOpened());
        // Twice over, a tap at x = 10 on the menu hides it and a centre tap on the gallery shows
        // it again.
        for (int i = 0; i < 2; i++) {
            tap(menu, 10, gallery.getHeight() / 2f);
            frames(host, cartoon);
            assertNull(menu.getParent());
            tap(((ViewGroup) gallery).getChildAt(0), gallery.getWidth() / 2f, 100);
            frames(host, cartoon);
            assertNotNull(menu.getParent());
        }
        ((ViewGroup) ((ViewGroup) menu.getBottomView()).getChildAt(1)).getChildAt(3).performClick();
        host.run(300);
        assertEquals(ActivityReaderSetting.TYPE_CARTOON, host.top().getIntent().getStringExtra(ActivityReaderSetting.SETTING_TYPE_EXTRA));
        host.top().finish();
        host.run(300);
        menu.findViewById(R.id.qV).performClick();
        frames(host, cartoon);
        com.torbedor.iReader.ui.fragment.base.BaseFragment selection = cartoon.getCoverFragmentManager().getTopFragment();
        assertEquals("1002", selection.getArguments().getString("bookId"));
        assertEquals("Stars Over Water", selection.getArguments().getString("bookName"));
        assertTrue(selection.getView().isShown());
        host.shot(cartoon);
        // Back must close the selection fragment and leave the comic open.
        cartoon.onBackPressed();
        assertFalse(cartoon.isFinishing());
        tap(((ViewGroup) gallery).getChildAt(0), gallery.getWidth() / 2f, 100);
        frames(host, cartoon);
        // The add-to-shelf view is found by its tag 18.
        View add = menu.findViewWithTag(18);
        add.performClick();
        frames(host, cartoon);
        BookItem comic = DBAdapter.getInstance().queryShelfBooks().get(0);
        // The shelf row must hold the name, the store id 1002 and the download total size 26.
        assertEquals("Stars Over Water 1002 26", comic.mName + " " + comic.mBookID + " " + comic.mDownTotalSize);
        assertNull(add.getParent());
        menu.findViewById(R.id.tB).performClick();
        assertTrue(cartoon.isFinishing());
        host.run(300);
        AppHost.find(host.top().getWindow().getDecorView(), TextView.class, host.top().getString(R.string.tab_shelf)).performClick();
        tapFirstBook(host);
        cartoon = (ActivityCartoon) host.top();
        // Reopened from the shelf, the comic gets its id as KEY_BOOK_ID, and its menu has no add
        // view.
        assertEquals(1002, cartoon.getIntent().getIntExtra(ActivityCartoon.KEY_BOOK_ID, 0));
        host.tapMiddle();
        assertNull(cartoon.getMenu().findViewWithTag(18));
    }

    @Test
    public void infoBarsShowChapterConvertedWhenAsked_pageIofN_specialIndexes_andPercent() {
        AppHost.backend();
        // With mLanguage on, the chapter name must be drawn converted; with it off further down,
        // exactly as given.
        ConfigMgr.getInstance().getReadConfig().mLanguage = true;
        JNIInformation info = new JNIInformation();
        info.mChapName = "\u7b2c\u4e00\u7ae0 \u98ce\u4e91";
        info.mPageIndex = 2;
        info.mPageCount = 7;
        info.mReadPercent = 0.123456f;
        JNIInformationbarArea area = new JNIInformationbarArea();
        // The bar area is 1000 px wide with 40 px bars top and bottom; the chapter name is drawn
        // first and the position text second.
        area.mShowBarFlag = 3;
        area.mRight = area.mWidth = 1000;
        area.mBarHeightT = area.mBarHeightB = 40;
        TextCanvas canvas = new TextCanvas();
        new JNIPaintInfobar().drawToCanvas(info, canvas, area, false);
        assertEquals("\u7b2c\u4e00\u7ae0 \u98a8\u96f2", canvas.texts.get(0));
        assertEquals("2/7", canvas.texts.get(1));
        // A page index of -1 draws the R.string.ui text in place of "i/n".
        info.mPageIndex = -1;
        new JNIPaintInfobar().drawToCanvas(info, canvas = new TextCanvas(), area, false);
        assertEquals(AppHost.app().getString(R.string.ui), canvas.texts.get(1));
        // A page index of -3 draws no text at all.
        info.mPageIndex = -3;
        new JNIPaintInfobar().drawToCanvas(info, canvas = new TextCanvas(), area, false);
        assertTrue(canvas.texts.isEmpty());
        ConfigMgr.getInstance().getReadConfig().mLanguage = false;
        // With page positions off, the read percent is drawn instead: 0.123456 × 100 = 12.3456 is
        // shown as "12.34%", so the extra digits are cut off, since rounding would give 12.35.
        ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage = false;
        info.mPageIndex = 2;
        new JNIPaintInfobar().drawToCanvas(info, canvas = new TextCanvas(), area, false);
        assertEquals("\u7b2c\u4e00\u7ae0 \u98ce\u4e91", canvas.texts.get(0));
        assertEquals("12.34%", canvas.texts.get(1));
    }
}
