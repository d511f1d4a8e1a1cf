/*
 * Reads a downloaded comic from a folder on disk, where each subfolder is a chapter and each entry
 * in it a page, both taken in sorted path order. Empty or unlistable entries are skipped, and a
 * comic with no pages shows a toast and closes. chapter and page are zero-based indexes into
 * chapterPages, and showPage is where they are drawn. Taps on the image turn pages across chapter
 * edges, and the middle third opens the WindowCartoonRead menu. The activity itself serves as that
 * menu's item, seek, click and menu-bar listener.
 */
package com.torbedor.iReader.cartoon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.batch.presenter.SelectionsPresenter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.ReadConfig;
import com.torbedor.iReader.read.ui.GalleryRelativeLayout;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.WindowCartoonRead;
import com.vellelor.iReaderFree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nightmode.NightModeHelper;

/**
 * The comic reader: one page image at a time with its "page / pages" badge, turned by a tap at
 * the left or right third; a tap in the middle opens the comic menu.
 */
public class ActivityCartoon extends ActivityBase implements ListenerMenuBar, IWindowMenu, ListenerSeek, View.OnClickListener {
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_NAME = "name";
    public static final String KEY_CHAPTER = "chapter";
    public static final String KEY_PAGE = "page";
    /**
     * Id under which mControl shows the menu window and later dismisses it.
     */
    static final int WINDOW_MENU = 1;

    /**
     * Parallel lists: index i of chapterDirs names the chapter whose sorted pages are at index i
     * of chapterPages. Both are appended together, so they stay the same length.
     */
    private final List<File> chapterDirs = new ArrayList<>();
    private final List<File[]> chapterPages = new ArrayList<>();
    /**
     * jumpFrom is the chapter the reader was on before dragging the chapter bar, or -1 when no
     * jump is pending.
     */
    private int chapter, page, jumpFrom = -1;
    private GalleryRelativeLayout gallery;
    private ImageView image;
    private WindowCartoonRead menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Book id 0 is used when the intent has none; Arrays.sort orders File objects by their
        // pathname strings.
        File[] dirs = new File(ResourceTypeChecker.getCartoonDir(getIntent().getIntExtra(KEY_BOOK_ID, 0))).listFiles();
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                File[] pages = dir.listFiles();
                if (pages == null || pages.length == 0) continue;
                Arrays.sort(pages);
                chapterDirs.add(dir);
                chapterPages.add(pages);
            }
        }
        // The return keeps the rest of onCreate from indexing an empty list.
        if (chapterPages.isEmpty()) {
            APP.showToast(R.string.read_open_fail);
            finish();
            return;
        }
        gallery = new GalleryRelativeLayout(this);
        gallery.setBackgroundColor(Color.BLACK);
        gallery.setShowIndex(true);
        image = new ImageView(this);
        // Consumes every touch and acts only on ACTION_UP, so a tap is judged where the finger
        // lifts.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) onTap(event.getX());
                return true;
            }
        });
        // -1 is MATCH_PARENT for both width and height.
        gallery.addView(image, -1, -1);
        setContentView(gallery);
        // The intent's chapter and page are one-based, default 1, and clamped down to the last one
        // before being made zero-based; e.g. chapter 9 of a 5-chapter comic opens index 4.
        chapter = Math.min(getIntent().getIntExtra(KEY_CHAPTER, 1), chapterPages.size()) - 1;
        // The page is clamped to the page count of the chapter just chosen.
        page = Math.min(getIntent().getIntExtra(KEY_PAGE, 1), chapterPages.get(chapter).length) - 1;
        showPage();
    }

    private void showPage() {
        File[] pages = chapterPages.get(chapter);
        // Decodes the page at full size on the main thread, with no cache.
        image.setImageBitmap(BitmapFactory.decodeFile(pages[page].getPath()));
        // The badge is one-based: index 0 of 12 pages shows 1 / 12.
        gallery.setIndex(page + 1, pages.length);
        gallery.invalidate();
    }

    private void openChapter(int index) {
        // Clamping means Pre on the first chapter or Next on the last reopens the same chapter at
        // page 0.
        chapter = Math.max(0, Math.min(index, chapterPages.size() - 1));
        page = 0;
        showPage();
    }

    /**
     * Thirds of the image width: with 900 px, x below 300 goes back, x above 600 goes forward, and
     * anything between opens the menu.
     */
    private void onTap(float x) {
        int width = image.getWidth();
        if (x < width / 3f) {
            if (page > 0) {
                page--;
                showPage();
            } else if (chapter > 0) {
                chapter--;
                page = chapterPages.get(chapter).length - 1;
                showPage();
            }
        } else if (x > width * 2 / 3f) {
            if (page + 1 < chapterPages.get(chapter).length) {
                page++;
                showPage();
            } else if (chapter + 1 < chapterPages.size()) {
                // The last page of the last chapter ignores a forward tap.
                openChapter(chapter + 1);
            }
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        // Built once and kept; each show re-applies menus, listeners and progress, since the
        // chapter and the settings may have changed.
        if (menu == null) menu = new WindowCartoonRead(this, String.valueOf(getIntent().getIntExtra(KEY_BOOK_ID, 0)), false);
        menu.setMenus(IMenu.initCartoonReadMenu());
        menu.setCol(4);
        menu.setIWindowMenu(this);
        // Hands the progress bar the chapter count and the one-based current chapter.
        menu.initWindowReadProgress(chapterPages.size(), 1, chapter + 1, 1);
        menu.setListenerSeek(this);
        menu.setOnClickListener(this);
        menu.setListenerMenuBar(this);
        menu.setNightCheck(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        // The add-to-shelf button shows only while record() finds no shelf entry, which queries
        // the database each time.
        menu.setAddBkVisible(record() == null);
        // Each opening of the menu starts a fresh jump, so Reset returns to where this menu
        // session began.
        jumpFrom = -1;
        mControl.show(WINDOW_MENU, menu);
    }

    public WindowCartoonRead getMenu() {
        return menu;
    }

    /** The chapter bar moved (its values are chapter numbers times 100): the reader jumps there. */
    @Override
    public void adjust(View seek, int value) {
        // Only the first move of a drag records its origin; later moves keep it until Reset or the
        // next showMenu.
        if (jumpFrom < 0) jumpFrom = chapter;
        // Rounds to the nearest chapter, e.g. 250 becomes 3 and then index 2; openChapter clamps
        // any result out of range.
        openChapter(Math.round(value / 100f) - 1);
        menu.setChapName(chapterDirs.get(chapter).getName());
        menu.setPagePercent(chapter + 1, chapterPages.size());
        menu.setRemindVisible(View.VISIBLE);
        // Reset is enabled only while the current chapter differs from the origin.
        menu.setResetButtonStatus(chapter != jumpFrom);
    }

    /** The previous and next chapter texts, and the jump panel's reset. */
    @Override
    public void onClick(View v) {
        if ("Pre".equals(v.getTag())) {
            openChapter(chapter - 1);
        } else if ("Next".equals(v.getTag())) {
            openChapter(chapter + 1);
        } else if ("Reset".equals(v.getTag()) && jumpFrom >= 0) {
            openChapter(jumpFrom);
            jumpFrom = -1;
            menu.setResetButtonStatus(false);
        }
        // Runs after every branch, even for an unknown tag, so the bar shows the one-based current
        // chapter.
        menu.setProgress(chapter + 1);
    }

    @Override
    public void onClickItem(MenuItem item, View view) {
        switch (item.mId) {
            case IMenu.MENU_ID_READ_MODE:
                // Toggles the shared night setting from its current value.
                ConfigMgr.getInstance().getGeneralConfig().changeNightTo(!ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                break;
            case IMenu.MENU_ID_CARTOON_DANMU:
                ReadConfig config = ConfigMgr.getInstance().getReadConfig();
                // Flips mCartoonDanmu, saves the read config, then sets the menu's check to the
                // new value.
                config.mCartoonDanmu = !config.mCartoonDanmu;
                config.save();
                menu.setCartoonDanmuCheck(config.mCartoonDanmu);
                break;
            case IMenu.MENU_ID_CARTOON_SETTING:
                startActivity(new Intent(this, ActivityReaderSetting.class).putExtra(ActivityReaderSetting.SETTING_TYPE_EXTRA, ActivityReaderSetting.TYPE_CARTOON));
                break;
            case IMenu.MENU_ID_CARTOON_CATA:
                String[] names = new String[chapterDirs.size()];
                for (int i = 0; i < names.length; i++) names[i] = chapterDirs.get(i).getName();
                // The names follow chapterDirs order, so the picked index is the chapter index;
                // picking closes the menu, then opens that chapter.
                new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mControl.dissmiss(WINDOW_MENU);
                        openChapter(which);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNightChanged() {
        super.onNightChanged();
        NightModeHelper.apply(this, true);
        // The menu exists only after the first showMenu.
        if (menu != null) {
            menu.setNightCheck(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
            menu.refreshWhenNightChanged();
        }
    }

    @Override
    public void onMenuBar(int resId, int resType, int x, int y) {
        // Back closes the reader; download closes the menu and opens the selection screen with the
        // shelf name, or the intent's name.
        if (resType == CARTOON_MENU_BAR_BACK) {
            finish();
        } else if (resType == CARTOON_MENU_BAR_DOWNLOAD) {
            mControl.dissmiss(WINDOW_MENU);
            SelectionsPresenter.open(this, String.valueOf(getIntent().getIntExtra(KEY_BOOK_ID, 0)), name(), 28);
        } else if (resType == MENU_BAR_ADD_BOOKSHELF) {
            // The shelf entry stores the comic's folder as its file and marks it as a comic
            // through mDownTotalSize, the field record() tests with isCartoon.
            BookItem book = new BookItem();
            book.mBookID = getIntent().getIntExtra(KEY_BOOK_ID, 0);
            book.mName = name();
            book.mFile = ResourceTypeChecker.getCartoonDir(book.mBookID);
            book.mDownTotalSize = ResourceTypeChecker.RESOURCE_TYPE_CARTOON;
            DBAdapter.getInstance().insertBook(book);
            APP.showToast(R.string.read_added_to_shelf);
        }
    }

    /** The comic's shelf record, null while it is not on the shelf. */
    private BookItem record() {
        // Scans every shelf book; a match needs both the intent's book id and the comic marker, so
        // another book type with the same id does not count.
        for (BookItem book : DBAdapter.getInstance().queryShelfBooks()) {
            if (book.mBookID == getIntent().getIntExtra(KEY_BOOK_ID, 0) && ResourceTypeChecker.isCartoon(book.mDownTotalSize)) return book;
        }
        return null;
    }

    /** The name the shelf knows the comic by, else the one it was opened with. */
    private String name() {
        BookItem record = record();
        // E.g. a comic opened as "A" but kept on the shelf as "B" reports "B".
        return record == null ? getIntent().getStringExtra(KEY_NAME) : record.mName;
    }

    /** Messages for the screen go to the page on top while one shows, as on the shelf (the download detail waits for 202). */
    @Override
    public android.os.Handler getHandler() {
        // With no fragment on top, the activity's own handler is used.
        BaseFragment top = getCoverFragmentManager().getTopFragment();
        return top == null ? super.getHandler() : top.getHandler();
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // The window controller sees key events first; only keys it leaves unhandled reach the
        // activity.
        return mControl.dispathKey(event) || super.dispatchKeyEvent(event);
    }
}
