/*
 * Shows a book the native core opens and lays out, drawing pages as bitmaps that a three-entry
 * cache keeps. restyle runs on every size or night change and keeps the reader in the same
 * chapter. Taps on the page view go through onPageTap to nextPage, prevPage or the menu, and
 * nextPage decides when the ad comes. Auto scroll is a tick re-posted on the page view that grows
 * mScrollOffset; onDraw uses that one offset for the page-turn wipe and for the scrolling strip.
 * The menu callbacks handle jumping with a way back, bookmarks in SPHelper, sharing, shelving and
 * reading aloud.
 */
package com.torbedor.iReader.read.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.ad.InsertPageAd;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.presenter.SelectionsPresenter;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.WindowControl;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.ReadConfig;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerAutoScroll;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.voice.media.VoiceMediaController;
import com.torbedor.iReader.service.AudioNotificationServiceBase;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The reader: the engine's pages on screen, turned by a tap at the left or right third; a tap in
 * the middle opens the menu (or, while auto scroll runs, its panel). After every
 * INSERT_AD_INTERVAL pages an insert-page ad comes before the next page.
 */
public class BookBrowserFragment extends BaseFragment implements ListenerMenuBar, IWindowMenu, ListenerSeek,
        ListenerAutoScroll, ReadMenu_Bar.MenuOpenCloseListener, ReadTypeDialogView.OnTypeSelectedListener {
    /**
     * Window ids for WindowControl's show and dissmiss; WINDOW_AUTO_SCROLL also fetches the panel
     * back in changeScrollStatus.
     */
    static final int WINDOW_MENU = 1;
    static final int WINDOW_AUTO_SCROLL = 2;
    /**
     * With 5, turning from index 3 to 4 finds (3 + 1) % 5 == 0, so the ad shows first and the next
     * forward turn reaches index 4; the same happens before 9, 14 and so on.
     */
    static final int INSERT_AD_INTERVAL = 5;
    /**
     * Tick period in ms; it also scales the speed per tick.
     */
    private static final int TICK_MS = 30;

    private core mCore;
    private String mFilePath;
    private int mBookId;
    /**
     * Zero-based index of the page on screen, kept within 0 to page count - 1.
     */
    private int mPage;
    /**
     * The page the reader stood on before dragging the progress bar; -1 when there was no jump.
     */
    private int mJumpFrom = -1;
    /**
     * False until the first layout: onDraw draws nothing before it, and only the first restyle
     * takes its position from the arguments.
     */
    private boolean mStyled;
    /**
     * At most three page bitmaps, for example the current page, the next one and one just left.
     */
    private final LruCache<Integer, Bitmap> mPages = new LruCache<>(3);
    private PageView mPageView;
    private FrameLayout mAdContainer;
    private InsertPageAd mAd;
    private boolean mAdShowing;
    private final RectF mAdRect = new RectF();
    private boolean mAutoScroll, mAutoScrollPaused;
    /**
     * Pixels the next page is uncovered by, or the strip is moved by, from 0 up to the page
     * height.
     */
    private float mScrollOffset;
    private AlertDialog mReadTypeDialog;
    private ReadMenu_Bar mMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mFilePath = args.getString(Activity_BookBrowser_TXT.KEY_FILE_PATH);
        mBookId = args.getInt(Activity_BookBrowser_TXT.KEY_BOOK_ID);
        BookItem record = record();
        // A zero id from the arguments is taken from the shelf record instead.
        if (mBookId == 0 && record != null) mBookId = record.mBookID;
        mCore = new core(new JNIPaintInfobar());
        // When the engine cannot open the file, a toast shows and the screen closes.
        if (!mCore.openBook(mFilePath)) {
            APP.showToast(R.string.read_open_fail);
            getActivity().finish();
        }
        InsertPageAdContainerFrameLayout root = new InsertPageAdContainerFrameLayout(getActivity());
        // The root is handed this fragment; the ad methods below are public.
        root.setFragment(this);
        mPageView = new PageView();
        mPageView.setId(R.id.eG);
        root.addView(mPageView, new FrameLayout.LayoutParams(-1, -1));
        mAdContainer = new FrameLayout(getActivity());
        mAdContainer.setId(R.id.jR);
        mAdContainer.setVisibility(View.GONE);
        // Zero size until showInsertPageAd gives it a size and margins.
        root.addView(mAdContainer, new FrameLayout.LayoutParams(0, 0));
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next tick sees the flag and stops re-posting itself.
        mAutoScroll = false;
    }

    private WindowControl control() {
        return ((Activity_BookBrowser_TXT) getActivity()).getWindowControl();
    }

    private boolean night() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    /** Lays the book out for the page view's size, with the colours of day or night. */
    private void restyle() {
        ReadConfig config = ConfigMgr.getInstance().getReadConfig();
        float textSize = Util.sp2px(getActivity(), 18);
        if (night()) {
            mCore.setStyle(Color.rgb(124, 124, 124), textSize, Color.rgb(28, 28, 28), null, config.mBookSideType);
        } else {
            mCore.setStyle(Color.rgb(51, 51, 51), textSize, config.mReadBgColor, config.mReadBgImage, config.mBookSideType);
        }
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // A shelf book hands its read position as text, a chapter opened by number as an int.
        Object at = args.get(Activity_BookBrowser_TXT.KEY_CHAP_INDEX);
        // First layout: KEY_CHAP_INDEX "3" gives chapter 3, offset 0. Later: with mPage 57 in a
        // chapter starting at 50, the offset is 7.
        int chapter = mStyled ? mCore.getChapterIndex(mPage) : at == null ? 0 : Integer.parseInt(at.toString());
        int inChapter = mStyled ? mPage - mCore.getChapterFirstPage(chapter) : 0;
        // Chapter and offset are read from the old layout above, because page numbers change once
        // this runs.
        mCore.layout(mPageView.getWidth(), mPageView.getHeight());
        mStyled = true;
        // The same chapter, and as far into it as the new pages allow.
        int first = mCore.getChapterFirstPage(chapter);
        mPage = first + inChapter;
        while (mPage > first && (mPage >= mCore.getPageCount() || mCore.getChapterIndex(mPage) != mCore.getChapterIndex(first))) mPage--;
        // Cached bitmaps have the old size and colours.
        mPages.evictAll();
        mPageView.invalidate();
    }

    private Bitmap page(int index) {
        Bitmap bitmap = mPages.get(index);
        if (bitmap == null) {
            bitmap = mCore.drawPage(index);
            mPages.put(index, bitmap);
        }
        return bitmap;
    }

    private void goToPage(int page) {
        // With 120 pages, 130 becomes 119 and -1 becomes 0; a turn also resets the scroll offset,
        // so no part of the next page shows.
        mPage = Math.max(0, Math.min(page, mCore.getPageCount() - 1));
        mScrollOffset = 0;
        mPageView.invalidate();
    }

    void nextPage() {
        // mPage did not move when the ad came, so hiding it and going on lands on the page it
        // stood before.
        if (mAdShowing) {
            hideInsertPageAd();
            goToPage(mPage + 1);
        } else if (mPage + 1 < mCore.getPageCount() && (mPage + 1) % INSERT_AD_INTERVAL == 0) {
            showInsertPageAd();
        } else {
            goToPage(mPage + 1);
        }
    }

    void prevPage() {
        // A backward turn only closes the ad; the page stays.
        if (mAdShowing) {
            hideInsertPageAd();
        } else {
            goToPage(mPage - 1);
        }
    }

    private void onPageTap(float x) {
        int width = mPageView.getWidth();
        // While auto scroll runs, any tap away from an ad opens its panel instead of turning.
        if (mAutoScroll && !mAdShowing) {
            showAutoScrollWindow();
        } else if (x < width / 3f) {
            prevPage();
        } else if (x > width * 2 / 3f) {
            nextPage();
        } else if (!mAdShowing) {
            showMenu();
        }
    }

    // ---- insert-page ad ----

    private void showInsertPageAd() {
        if (mAd == null) mAd = new InsertPageAd(getActivity());
        int w = mPageView.getWidth(), h = mPageView.getHeight();
        // A centred box 80% wide and 40% tall: on 1080 x 1920 it runs from (108, 576) to (972,
        // 1344).
        mAdRect.set(w * 0.1f, h * 0.3f, w * 0.9f, h * 0.7f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) mAdRect.width(), (int) mAdRect.height());
        params.leftMargin = (int) mAdRect.left;
        params.topMargin = (int) mAdRect.top;
        mAdContainer.setLayoutParams(params);
        // The same ad view is added each time; removing it first avoids adding a view that already
        // has a parent, which throws.
        mAdContainer.removeAllViews();
        mAdContainer.addView(mAd.getView(), new FrameLayout.LayoutParams(-1, -1));
        mAdContainer.setVisibility(View.VISIBLE);
        mAdShowing = true;
        mAd.onShow();
        // The page view then paints only the background behind the ad.
        mPageView.invalidate();
    }

    private void hideInsertPageAd() {
        // Hiding does not change the page; the caller decides whether to move.
        mAdShowing = false;
        mAdContainer.setVisibility(View.GONE);
        mPageView.invalidate();
    }

    public boolean isInsertPageAdShowing() {
        return mAdShowing;
    }

    /** A touch on the ad page pauses auto scroll, so the ad stays while the reader looks at it. */
    public void onInsertPageAdTouchDown() {
        // The pause holds only if auto scroll runs, and lasts until the panel's toggle flips it.
        mAutoScrollPaused = mAutoScroll;
    }

    public boolean isInsertPageAdClickable() {
        return mAd != null && mAd.isClickable();
    }

    /** Where the ad sits on the page, or null when none shows. */
    public RectF getInsertPageAdRect() {
        return mAdShowing ? mAdRect : null;
    }

    // ---- the menu ----

    /** The book's shelf record, null while it is not on the shelf. */
    private BookItem record() {
        // Matches by file path; the first match is returned.
        for (BookItem book : DBAdapter.getInstance().queryShelfBooks()) {
            if (book.mFile != null && book.mFile.equals(mFilePath)) return book;
        }
        return null;
    }

    /** The book's own name from its record; the engine's file name for a book not on the shelf. */
    private String bookName() {
        BookItem record = record();
        return record == null ? mCore.getBookName() : record.mName;
    }

    private void showMenu() {
        ReadMenu_Bar menu = new ReadMenu_Bar(getActivity(), mBookId, true, false);
        menu.setListenerMenuBar(this);
        menu.setMenuOpenCloseListener(this);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Adding to the shelf is offered only when the caller allows it and the book is not on the
        // shelf yet.
        menu.setAddBkVisible(!args.getBoolean(Activity_BookBrowser_TXT.KEY_SHELF_HIDE) && record() == null);
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(APP.getString(R.string.si), R.drawable.oy, IMenu.MENU_ID_READ_MODE));
        items.add(new MenuItem(APP.getString(R.string.read_auto_scroll), R.drawable.read_auto_scroll, IMenu.MENU_ID_READ_AUTO));
        items.add(new MenuItem(APP.getString(R.string.read_type), R.drawable.read_type, IMenu.MENU_ID_READ_SYTLE));
        menu.setMenus(items, this);
        // The progress bar spans page 0 to the last page and starts at the current one.
        menu.initWindowReadProgress(mCore.getPageCount() - 1, 0, mPage, this);
        menu.setOnResetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetJump();
            }
        });
        menu.setNightCheck(night());
        // Each new menu forgets an earlier jump, so the reset button only undoes jumps made in
        // this menu.
        mJumpFrom = -1;
        mMenu = menu;
        control().show(WINDOW_MENU, menu);
        // The pack order is shown only for a book with a server id.
        if (mBookId > 0) {
            menu.VISIBLEPackOrder();
        } else {
            menu.GonePackOrder();
        }
        menu.isMagazine(false);
    }

    @Override
    public void menuOpen(int menuHeight) {
    }

    @Override
    public void menuClose(int menuHeight) {
    }

    /** The progress bar moved: the reader jumps there and offers the way back. */
    @Override
    public void adjust(View seek, int value) {
        // Only the first move keeps its start: on page 10, moving to 40 and then 60 leaves 10 as
        // the way back.
        if (mJumpFrom < 0) mJumpFrom = mPage;
        goToPage(value);
        mMenu.showJumpRemind(mCore.getChapterName(mCore.getChapterIndex(mPage)),
                String.format(Locale.US, "%.1f%%", (mPage + 1) * 100f / mCore.getPageCount()));
        mMenu.setResetButtonStatus(mPage != mJumpFrom);
    }

    private void resetJump() {
        // Without a jump there is nothing to undo.
        if (mJumpFrom < 0) return;
        goToPage(mJumpFrom);
        mJumpFrom = -1;
        mMenu.setReadProgress(mPage);
        mMenu.setResetButtonStatus(false);
    }

    @Override
    public void onMenuBar(int resId, int resType, int x, int y) {
        switch (resType) {
            case MENU_BAR_BACK:
                getActivity().finish();
                break;
            case MENU_BAR_MORE:
                showMoreMenu();
                break;
            case MENU_BAR_PACKAGE:
                control().dissmiss(WINDOW_MENU);
                // The menu closes before the selections page opens; the book id is passed as text.
                SelectionsPresenter.open((ActivityBase) getActivity(), String.valueOf(mBookId), bookName(), 0);
                break;
            case MENU_BAR_TTS:
                speakPage();
                break;
            case MENU_BAR_SHARE:
                String name = bookName();
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, name);
                startActivity(Intent.createChooser(share, name));
                break;
            case MENU_BAR_ADD_BOOKSHELF:
                // The new record holds name, path and server id; once it is stored, record() finds
                // it, and later menus no longer offer adding.
                BookItem book = new BookItem();
                book.mName = mCore.getBookName();
                book.mFile = mFilePath;
                book.mBookID = mBookId;
                DBAdapter.getInstance().insertBook(book);
                APP.showToast(R.string.read_added_to_shelf);
                break;
            default:
                break;
        }
    }

    private void speakPage() {
        // Reads on after the reader closes; its notification opens the book again.
        Bundle info = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        info.putString(AudioNotificationServiceBase.EXTRA_TITLE, mCore.getBookName());
        info.putString(AudioNotificationServiceBase.EXTRA_MESSAGE, mCore.getChapterName(mCore.getChapterIndex(mPage)));
        // Only the current page's text is spoken.
        VoiceMediaController.getInstance().speak(getActivity(), info, mCore.getPageText(mPage));
    }

    private String bookmarkKey() {
        // The value is a list of page indices, each followed by a comma, for example "4,17,".
        return "bookmarks:" + mFilePath;
    }

    private boolean isMarked() {
        // Wrapping in commas means page 7 does not match "17".
        return ("," + SPHelper.getInstance().getString(bookmarkKey(), "") + ",").contains("," + mPage + ",");
    }

    /** The more menu: its bookmark entry marks the page, or unmarks a marked one. */
    private void showMoreMenu() {
        final ArrayList<MenuItem> items = IMenu.initReadMoreMenu(false, false, false, false, false, false, isMarked(), -1);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = items.get(i).mName;
        new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list is rebuilt without the current page and any empty parts, and the page
                // is appended again only for the bookmark entry: on page 17 with "4,17,", the
                // bookmark entry leaves "4,17," and any other entry leaves "4,".
                StringBuilder marks = new StringBuilder();
                for (String mark : SPHelper.getInstance().getString(bookmarkKey(), "").split(",")) {
                    if (!mark.isEmpty() && !mark.equals(String.valueOf(mPage))) marks.append(mark).append(',');
                }
                if (items.get(which).mId == IMenu.MENU_ID_READ_BOOKMARK) marks.append(mPage).append(',');
                SPHelper.getInstance().setString(bookmarkKey(), marks.toString());
            }
        }).show();
    }

    @Override
    public void onClickItem(MenuItem item, View view) {
        switch (item.mId) {
            case IMenu.MENU_ID_READ_MODE:
                // Saves the flip and tells every screen; this fragment then restyles in
                // onNightChanged.
                ConfigMgr.getInstance().getGeneralConfig().changeNightTo(!night());
                break;
            case IMenu.MENU_ID_READ_AUTO:
                control().dissmiss(WINDOW_MENU);
                startAutoScroll();
                break;
            case IMenu.MENU_ID_READ_SYTLE:
                control().dissmiss(WINDOW_MENU);
                ReadTypeDialogView typeView = new ReadTypeDialogView(getActivity(), this);
                // Kept so onTypeSelected can close it.
                mReadTypeDialog = new AlertDialog.Builder(getActivity()).setView(typeView).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNightChanged() {
        super.onNightChanged();
        // Before the first layout, onSizeChanged does the styling instead.
        if (mStyled) restyle();
        if (mMenu != null) {
            mMenu.setNightCheck(night());
            mMenu.refreshWhenNightChanged();
        }
    }

    @Override
    public void onTypeSelected(int type) {
        ReadConfig config = ConfigMgr.getInstance().getReadConfig();
        // 1 page by page, 2 scrolling; it is saved, and onDraw and the touch handler read it each
        // time.
        config.mReadType = type;
        config.save();
        if (mReadTypeDialog != null) mReadTypeDialog.dismiss();
        // Re-entering the page clears the offset and redraws in the new mode.
        goToPage(mPage);
    }

    // ---- auto scroll ----

    private final Runnable mScrollTick = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScroll) return;
            if (!mAutoScrollPaused && !mAdShowing) {
                // Pixels per tick = speed * density * 4 * 30 / 1000: speed 20 at density 3 gives
                // 7.2 px, 240 px/s, so a 1920 px page takes 8 s.
                mScrollOffset += ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed
                        * getResources().getDisplayMetrics().density * 4 * TICK_MS / 1000f;
                // A fully uncovered page turns, and on the last page scrolling stops; when
                // nextPage shows the ad instead, the offset stops growing while the ad is up.
                if (mScrollOffset >= mPageView.getHeight()) {
                    if (mPage + 1 >= mCore.getPageCount()) {
                        stopAutoScroll();
                        return;
                    }
                    nextPage();
                }
                mPageView.invalidate();
            }
            // Paused ticks still re-post, so the flag alone resumes scrolling.
            mPageView.postDelayed(this, TICK_MS);
        }
    };

    private void startAutoScroll() {
        mAutoScroll = true;
        mAutoScrollPaused = false;
        mScrollOffset = 0;
        // The first tick runs after one period, from a zero offset.
        mPageView.postDelayed(mScrollTick, TICK_MS);
    }

    private void stopAutoScroll() {
        mAutoScroll = false;
        mScrollOffset = 0;
        // The panel closes; the pending tick ends on its next run.
        control().dissmiss(WINDOW_AUTO_SCROLL);
        mPageView.invalidate();
    }

    private void showAutoScrollWindow() {
        WindowAutoScroll window = new WindowAutoScroll(getActivity());
        // The panel gets the maximum, the minimum and the saved speed.
        window.init(WindowAutoScroll.SCROLL_MAX_SPPEED, WindowAutoScroll.SCROLL_MIN_SPPEED,
                ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        window.setListenerAutoScroll(this);
        window.setAutoScrollListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAutoScroll();
            }
        });
        control().show(WINDOW_AUTO_SCROLL, window);
        // 0 while paused, 1 while running.
        window.setAotoScrollText(mAutoScrollPaused ? 0 : 1);
    }

    /** The panel's toggle pauses auto scroll, or goes on with it. */
    @Override
    public void changeScrollStatus(boolean toggle) {
        // The argument is ignored; the fragment's own flag flips.
        mAutoScrollPaused = !mAutoScrollPaused;
        ((WindowAutoScroll) control().getWindow(WINDOW_AUTO_SCROLL)).setAotoScrollText(mAutoScrollPaused ? 0 : 1);
    }

    @Override
    public void changeSpeed(int speed, int direction) {
        ReadConfig config = ConfigMgr.getInstance().getReadConfig();
        // Saved at once; each tick reads the speed, so the next tick uses it.
        config.mAutoScrollSpeed = speed;
        config.save();
    }

    /**
     * The page on screen. Turning page by page, auto scroll uncovers the next page from the top
     * down to a line; scrolling, the pages move up as one strip, which a drag moves too.
     */
    private class PageView extends View {
        /**
         * A gesture that stays within the slop counts as a tap.
         */
        private final int touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        private float downX, downY, lastY;
        private boolean moved;

        PageView() {
            super(getActivity());
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The first non-empty size does the first layout; each later resize lays the book out
            // again.
            if (w > 0 && h > 0) restyle();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (!mStyled || getWidth() == 0) return;
            boolean scroll = ConfigMgr.getInstance().getReadConfig().mReadType == 2;
            int offset = (int) mScrollOffset;
            boolean hasNext = mPage + 1 < mCore.getPageCount();
            if (mAdShowing) {
                // The ad page is only the page colour; the ad view lies on top.
                canvas.drawColor(night() ? Color.rgb(28, 28, 28) : ConfigMgr.getInstance().getReadConfig().mReadBgColor);
            } else if (scroll) {
                // Scrolling: with height 1920 and offset 500, the current page is drawn from y
                // -500 and the next from 1420.
                canvas.drawBitmap(page(mPage), 0, -offset, null);
                if (hasNext && offset > 0) canvas.drawBitmap(page(mPage + 1), 0, getHeight() - offset, null);
            } else {
                canvas.drawBitmap(page(mPage), 0, 0, null);
                if (hasNext && offset > 0) {
                    canvas.save();
                    // Page by page: the next page covers only the top offset rows, with a 2 px
                    // line at its lower edge.
                    canvas.clipRect(0, 0, getWidth(), offset);
                    canvas.drawBitmap(page(mPage + 1), 0, 0, null);
                    canvas.restore();
                    canvas.drawRect(0, offset - 2, getWidth(), offset, new android.graphics.Paint());
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = lastY = event.getY();
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Once past the slop, the gesture stays a move until the finger lifts.
                    moved |= Math.abs(event.getY() - downY) > touchSlop || Math.abs(event.getX() - downX) > touchSlop;
                    // Dragging up makes dy positive, which moves the strip further into the book;
                    // the strip follows the finger only in scroll mode.
                    if (ConfigMgr.getInstance().getReadConfig().mReadType == 2 && !mAdShowing) scrollBy(lastY - event.getY());
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    // A move that never left the slop is a tap.
                    if (!moved) onPageTap(event.getX());
                    return true;
                default:
                    return true;
            }
        }

        /** Moves the strip of pages by dy px, page to page, within the book. */
        private void scrollBy(float dy) {
            mScrollOffset += dy;
            // With height 1920, page 3, offset 100 and dy 1900, the offset becomes 2000, then 80
            // on page 4; an offset of -50 on page 4 becomes 1870 on page 3.
            while (mScrollOffset >= getHeight() && mPage + 1 < mCore.getPageCount()) {
                mScrollOffset -= getHeight();
                mPage++;
            }
            while (mScrollOffset < 0 && mPage > 0) {
                mScrollOffset += getHeight();
                mPage--;
            }
            // On the last page the offset is held at 0, since nothing lies below; on page 0 it
            // cannot go negative.
            mScrollOffset = Math.max(0, Math.min(mScrollOffset, mPage + 1 < mCore.getPageCount() ? getHeight() : 0));
            invalidate();
        }
    }
}
