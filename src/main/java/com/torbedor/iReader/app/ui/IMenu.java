/*
 * Builds the item lists for the app's popup menus and option pickers, and holds the numeric ids
 * those items carry back to whichever handler shows them. Every builder makes a new list and new
 * items on each call, takes labels from APP.getString and icons from drawable resources, and adds
 * the items in the order a caller receives them. The option-list builders read the current reading
 * settings from ConfigMgr. They put the R.drawable.sq right-hand icon on the entry that matches
 * the stored value, and the matching initSet... methods return the label of that same entry.
 * getDetaStatusBar is separate: it works out a top offset from the platform version, the ROM and
 * the multi-window flags kept in APP.
 */
package com.torbedor.iReader.app.ui;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.EditModuleItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members, so it is used without an instance; since each builder returns new objects,
 * a caller may reorder or change a returned list without affecting later calls.
 */
public final class IMenu {

    /**
     * Mutable statics shared by the whole process: this class only sets their starting values, and
     * getDetaStatusBar returns its result without storing it in DELTA_STATUS_BAR.
     */
    public static int MENU_HEAD_HEI = 0;
    public static int MENU_FOOT_HEI = 0;
    public static int DELTA_STATUS_BAR = -1;
    /**
     * Id values repeat from one group to the next (ALIQUOT_READ_TURN_NULL and
     * ALIQUOT_PAGETURN_PAGE are both 4), so a handler has to know which list an id came from.
     */
    public final static int ALIQUOT_READ_TURN_PAGE = 1;
    public final static int ALIQUOT_READ_TURN_FULL = 2;
    public final static int ALIQUOT_READ_TURN_SCROLL = 3;
    public final static int ALIQUOT_READ_TURN_NULL = 4;
    /**
     * Used as the ids of the two entries in initAliquotReadProgStyle; they sit apart from the
     * small ids of the other option lists.
     */
    public final static int ALIQUOT_READ_PERCENT = 4097;
    public final static int ALIQUOT_READ_PAGE = 4098;
    public final static int ALIQUOT_PAGETURN_NULL = 3;
    public final static int ALIQUOT_PAGETURN_PAGE = 4;
    public final static int ALIQUOT_PAGETURN_FULL = 5;
    public final static int ALIQUOT_PAGETURN_SCROLL = 6;
    public final static int ALIQUOT_AUTO_FULL = 1;
    public final static int ALIQUOT_AUTO_SCROLL = 2;
    public final static int ALIQUOT_AUTO_BIG = 1;
    public final static int ALIQUOT_AUTO_SMALL = 2;
    /**
     * Ids of the four entries built in initAliquotLight, in the same order in which they are added
     * there.
     */
    public static final int ALIQUOT_LIGHT_SYS = 16;
    public static final int ALIQUOT_LIGHT_5 = 17;
    public static final int ALIQUOT_LIGHT_15 = 18;
    public static final int ALIQUOT_LIGHT_CONTINUS = 19;
    public final static int MENU_ID_FIRST = 1;
    public final static int MENU_ID_SECOND = 2;
    public final static int MENU_ID_THIRD = 3;
    public final static int MENU_ID_FOUR = 4;
    /**
     * Several read-menu ids share values, e.g. MENU_ID_READ_CONTENTS and MENU_ID_READ_FONT are
     * both 1, and MENU_ID_READ_SHARE and MENU_ID_READ_MARK are both 5.
     */
    public final static byte MENU_ID_READ_SHARE = 5;
    public final static byte MENU_ID_READ_CONTENTS = 1;
    public final static byte MENU_ID_READ_MODE = 14;
    public final static byte MENU_ID_READ_FONT = 1;
    public final static byte MENU_ID_READ_SYTLE = 2;
    public final static byte MENU_ID_READ_TEXTMARK = 3;
    public final static byte MENU_ID_READ_DRAWINGMARK = 4;
    public final static byte MENU_ID_READ_SETTING = 7;
    public final static int MENU_ID_READ_ADD2BOOKLIST = 23;
    public final static byte MENU_ID_READ_ABOUTBOOK = 8;
    public final static byte MENU_ID_READ_CROP = 11;
    public final static byte MENU_ID_READ_AUTO = 4;
    public static final byte MENU_ID_READ_BRIGHTNESS = 2;
    public static final byte MENU_ID_READ_BRIGHT = 3;
    public static final byte MENU_ID_READ_SCREEN = 9;
    public static final byte MENU_ID_READ_HTML_HOME = 10;
    public static final byte MENU_ID_READ_HTML_PRE = 11;
    public static final byte MENU_ID_READ_HTML_NEXT = 12;
    public static final byte MENU_ID_READ_HTML_ZOOM = 13;
    public final static byte MENU_ID_READ_MARK = 5;
    public final static byte MENU_ID_READ_JUMP = 6;
    ///////////////////本地书单//////////////////////////////////////////
    public final static int MENU_ID_LOCAL_ADDBOOK = 1;
    public final static int MENU_ID_LOCAL_RENAME = 2;
    public final static int MENU_ID_LOCAL_DELETE = 3;
    ///////////////////评论书单//////////////////////////////////////////
    public final static int MENU_ID_BOOKLIST_COMMENT_DELETE = 1;
    ///////////////////本地书籍菜单//////////////////////////////////////////
    public final static byte MENU_ID_LOCAL_SORT_DATE = 1;
    public final static byte MENU_ID_LOCAL_SORT_NAME = 2;
    public final static byte MENU_ID_LOCAL_SORT_SIZE = 3;
    ////////////////////////书架//////////////////////////////////////////
    public final static byte MENU_ID_BOOKSHELF_SORT_NAME = 1;
    public final static byte MENU_ID_BOOKSHELF_SORT_FOLDER = 2;
    public final static byte MENU_ID_BOOKSHELF_SORT_LOCAL = 3;
    public final static byte MENU_ID_BOOKSHELF_SORT_TIME = 4;
    ///////////////////更多菜单//////////////////////////////////////////
    public static final int MENU_ID_CONTENT_READ_DETAIL = 1;
    public static final int MENU_ID_CONTENT_READ_DETAILALL = 2;
    public static final int MENU_ID_CONTENT_READ_UPDATE = 3;
    public static final int MENU_ID_READ_OPEN_IDEA = 27;
    public static final int MENU_ID_READ_CLOSE_IDEA = 26;
    public final static int MENU_ID_ABOUT_CLEAR_CACHE = 1;
    public static final int MENU_ID_ABOUT_BACKUP = 2;
    public static final int MENU_ID_ABOUT_RESTORE = 3;
    public static final int MENU_ID_ABOUT_RESTORE_DEF = 4;
    /**
     * Ids of the four entries built in initAliquotSleep; the stored setting that decides which one
     * is checked is a separate number (see initAliquotSleep).
     */
    public static final int ALIQUOT_SLEEP_45 = 20;
    public static final int ALIQUOT_SLEEP_90 = 21;
    public static final int ALIQUOT_SLEEP_120 = 22;
    public static final int ALIQUOT_SLEEP_CLOSE = 23;
    /**
     * Written into EditModuleItem.moduleId by initModuleBookShelfEidt; MODULE_SHARE_PIC shares the
     * value 2 with MODULE_MOVE.
     */
    public static final int MODULE_SELECT = 3;
    public static final int MODULE_MOVE = 2;
    public static final int MODULE_CLEAR = 1;
    public static final int MODULE_SHARE_PIC = 2;
    public static final int MODULE_SAVE_PIC = 1;
    public static final int MODULE_ADD_BOOK2SHELF = 4;
    /**
     * Key string; its only use in this class is as a constant for callers.
     */
    public static final String EXTRA_SERIALIZED_UPDATE_NOTIFY = "serialNotify";
    public static final int MENU_ID_UPDATE_NOTIFY = 24;
    public final static int MENU_ID_READ_ADDSHELF2CLOUD = 17;
    public final static int MENU_ID_READ_CLOUD2SHELF = 18;
    public static final int MENU_ID_READ_WEIXIN = 19;
    public static final int MENU_ID_READ_SEARCH = 20;
    public static final int MENU_ID_READ_BOOKMARK = 21;
    public static final int MENU_ID_SEND_GIFT = 25;
    /**
     * Same value as MENU_ID_SEND_GIFT, so a handler that checks for 25 cannot tell the two apart
     * by id alone.
     */
    public static final int MENU_ID_READ_REWARD = 25;
    public static final int MENU_ID_READ_DEL_BOOKMARK = 28;
    public static final int MENU_ID_READ_DETAIL = 29;
    public static final int MENU_ID_REPORT = 30;
    public static final int MENU_ID_READ_BBS = 32;
    public static final int MENU_ID_HIGH_SHARE = 1;
    public static final int MENU_ID_HIGH_SAVE = 2;
    public static final byte MENU_ID_NOTEBOOK_CATALOG = 20;
    public static final byte MENU_ID_NOTEBOOK_SETTING = 21;
    public static final int MENU_ID_SHELF_BOOK_BACKUP = 1;
    public static final int MENU_ID_SHELF_BOOK_RESTORE = 2;
    ///////////////////////////////////漫画
    public static final byte MENU_ID_CARTOON_DANMU = 15;
    public static final byte MENU_ID_CARTOON_CATA = 1;
    public static final byte MENU_ID_CARTOON_SETTING = 4;
    public static final int UPLOAD_REELECT = 0;
    public static final int UPLOAD_ENTER = 1;
    public static final int UPLOAD_ICON_PHOTOGRAPH = 1;
    public static final int UPLOAD_ICON_PHOTOLOCAL = 2;
    public static final int UPLOAD_ICON_AVATAR_FRAME = 3;

    /**
     * Gets the height for the status bar on API 22 and later, and on API 21 except on MIUI; on any
     * other platform level the result stays 0. Example: API 21 on MIUI returns 0, while API 23 in
     * full-screen mode returns Util.getStatusBarHeight().
     */
    public static int getDetaStatusBar() {
        int deltaStatusBar = 0;
        if ((Build.VERSION.SDK_INT > 21) ||
                ((Build.VERSION.SDK_INT == 21) && !Util.isMIUI())) {
            // In multi-window mode, a window flagged as the bottom one returns 0 instead of the
            // status bar height; both APP flags must be true for this.
            if (APP.isInMultiWindowMode && APP.isInMultiWindowBottom) {
                deltaStatusBar = 0;
            } else {
                deltaStatusBar = Util.getStatusBarHeight();
            }
        }
        return deltaStatusBar;
    }

    /**
     * Returns three items (add, rename, delete) when the book is not from online, and otherwise
     * only rename and delete, so the add item is at index 0 whenever it is present.
     */
    public static final ArrayList<MenuItem> initLocalBookMenu(boolean isFromOnLine) {
        ArrayList<MenuItem> menuList = new ArrayList<>();
        if (!isFromOnLine) {
            MenuItem add2Book = new MenuItem(APP.getString(R.string.qe), R.drawable.kV, MENU_ID_LOCAL_ADDBOOK);
            menuList.add(add2Book);
        }
        MenuItem menu = new MenuItem(APP.getString(R.string.qg), R.drawable.oy, MENU_ID_LOCAL_RENAME);
        MenuItem menu2 = new MenuItem(APP.getString(R.string.qf), R.drawable.lf, MENU_ID_LOCAL_DELETE);

        menuList.add(menu);
        menuList.add(menu2);

        return menuList;
    }

    /*书架排序**/
    public static final ArrayList<MenuItem> initBookShelSortfMenu() {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item01 = null;
        MenuItem item02 = null;
        MenuItem item03 = null;
        MenuItem item04 = null;

        item04 = new MenuItem(APP.getString(R.string.gS), R.drawable.fj, MENU_ID_BOOKSHELF_SORT_TIME);
        item01 = new MenuItem(APP.getString(R.string.gR), R.drawable.fi, MENU_ID_BOOKSHELF_SORT_NAME);
        item02 = new MenuItem(APP.getString(R.string.gP), R.drawable.ff, MENU_ID_BOOKSHELF_SORT_FOLDER);
        item03 = new MenuItem(APP.getString(R.string.gQ), R.drawable.fh, MENU_ID_BOOKSHELF_SORT_LOCAL);

        list.add(item04);
        list.add(item01);
        list.add(item02);
        list.add(item03);

        return list;
    }

    /**
     * Added in the order NAME, DATE, SIZE, so the name sort comes first even though its variable
     * is item04.
     */
    public static final ArrayList<MenuItem> initLoaclMenu() {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item04 = null;
        MenuItem item01 = null;
        MenuItem item02 = null;

        item04 = new MenuItem(APP.getString(R.string.kU), R.drawable.kj, MENU_ID_LOCAL_SORT_NAME);
        item01 = new MenuItem(APP.getString(R.string.kT), R.drawable.kl, MENU_ID_LOCAL_SORT_DATE);
        item02 = new MenuItem(APP.getString(R.string.kV), R.drawable.kk, MENU_ID_LOCAL_SORT_SIZE);

        list.add(item04);
        list.add(item01);
        list.add(item02);

        return list;
    }

    /**
     * The four reading-menu entries carry ids MARK(5), BRIGHT(3), MODE(14) and FONT(1) in list
     * order; their ids do not match their positions.
     */
    public static final ArrayList<MenuItem> initReadMenu() {
        ArrayList<MenuItem> list = new ArrayList<>();
        MenuItem item01 = new MenuItem(APP.getString(R.string.sf), R.drawable.kV, MENU_ID_READ_MARK);
        MenuItem item02 = new MenuItem(APP.getString(R.string.kW), R.drawable.kU, MENU_ID_READ_BRIGHT);
        MenuItem item03 = new MenuItem(APP.getString(R.string.si), R.drawable.oy, MENU_ID_READ_MODE);
        MenuItem item04 = new MenuItem(APP.getString(R.string.le), R.drawable.lf, MENU_ID_READ_FONT);

        list.add(item01);
        list.add(item02);
        list.add(item03);
        list.add(item04);
        return list;
    }

    /**
     * 漫画
     */
    public static final ArrayList<MenuItem> initCartoonReadMenu() {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item01 = new MenuItem(APP.getString(R.string.hQ), R.drawable.kV, MENU_ID_CARTOON_CATA);
        MenuItem item02 = new MenuItem(APP.getString(R.string.si), R.drawable.oy, MENU_ID_READ_MODE);
        MenuItem item03 = new MenuItem(APP.getString(R.string.sa), R.drawable.oc, MENU_ID_CARTOON_DANMU);
        MenuItem item04 = new MenuItem(APP.getString(R.string.le), R.drawable.lf, MENU_ID_CARTOON_SETTING);

        list.add(item01);
        list.add(item02);
        list.add(item03);
        list.add(item04);
        return list;
    }

    /**
     * Same catalog, brightness and setting entries as the notebook menu, plus a screen entry whose
     * icon and label follow send.
     */
    public static final ArrayList<MenuItem> initCartoonReadMenu(boolean send) {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item01 = new MenuItem(APP.getString(R.string.hQ), R.drawable.kV, MENU_ID_CARTOON_CATA);
        MenuItem item02 = new MenuItem(APP.getString(R.string.kW), R.drawable.kU, MENU_ID_READ_BRIGHT);
        MenuItem item03 = new MenuItem(APP.getString(R.string.lc), R.drawable.la, MENU_ID_READ_SCREEN);
        MenuItem item04 = new MenuItem(APP.getString(R.string.le), R.drawable.lf, MENU_ID_CARTOON_SETTING);

        // The constructor already set la and lc, the send=true pair; these assignments change the
        // third entry only when send is false, to lg and ld. The two lines test send in opposite
        // senses, so the image and the label always come from the same pair.
        item03.mImageId = !send ? R.drawable.lg : R.drawable.la;
        item03.mName = send ? APP.getString(R.string.lc) : APP.getString(R.string.ld);

        list.add(item01);
        list.add(item02);
        list.add(item03);
        list.add(item04);

        return list;
    }

    /**
     * Each flag decides one optional entry, and the entries are added in a fixed order: update
     * notify, search, topic, gift, bookmark, idea toggle, weixin, report. The bookmark entry is
     * always present, so the list holds between 1 and 8 items. Example: with all flags false and
     * mTopicPostCount -1 the result is just the bookmark entry; with all flags true and a count of
     * 0 it holds all 8.
     */
    public static final ArrayList<MenuItem> initReadMoreMenu(boolean isSupportZiYuan,
                                                             boolean isWhite,
                                                             boolean isSupportAddMark,
                                                             boolean isSupportIdeas,
                                                             boolean isFunctionSwitchOpen,
                                                             boolean isTorbeDorBook,
                                                             boolean isDel,
                                                             int mTopicPostCount) {

        ArrayList<MenuItem> listMore = new ArrayList<>();
        if (isSupportZiYuan) {
            // The label is chosen by isWhite, but the icon and the id MENU_ID_UPDATE_NOTIFY stay
            // the same either way.
            String notifyStr = isWhite ? APP.getString(R.string.EV) : APP.getString(R.string.EW);
            MenuItem mNotify = new MenuItem(notifyStr, R.drawable.lD, MENU_ID_UPDATE_NOTIFY);
            listMore.add(mNotify);
        }

        // Built on every call but added only when isSupportAddMark is true, so this flag controls
        // the search entry.
        MenuItem mSearch = new MenuItem(APP.getString(R.string.wh), R.drawable.ow, MENU_ID_READ_SEARCH);
        if (isSupportAddMark) {
            listMore.add(mSearch);
        }
        // Any count from 0 up shows the topic entry with that number as its red-point value; -1 or
        // lower leaves the entry out.
        if (mTopicPostCount > -1) {
            MenuItem mTopic = new MenuItem(APP.getString(R.string.vO), R.drawable.oq,
                    MENU_ID_READ_BBS);
            mTopic.mRedpointNum = mTopicPostCount;
            listMore.add(mTopic);
        }
        if (isTorbeDorBook) {
            MenuItem mGift = new MenuItem(APP.getString(R.string.wg), R.drawable.ov, MENU_ID_SEND_GIFT);
            listMore.add(mGift);
        }
        MenuItem mBookMark;
        // isDel switches both the label and the id (DEL_BOOKMARK 28 versus BOOKMARK 21), so the
        // handler learns which action was offered from the id.
        if (isDel) {
            mBookMark = new MenuItem(APP.getString(R.string.rG), R.drawable.ot, MENU_ID_READ_DEL_BOOKMARK);
        } else {
            mBookMark = new MenuItem(APP.getString(R.string.rX), R.drawable.ot, MENU_ID_READ_BOOKMARK);
        }
        listMore.add(mBookMark);
        if (isSupportIdeas) {
            // Reads the persisted idea switch at build time: when it is on, the entry offers
            // closing (id 26), and when it is off, opening (id 27). A list built before the switch
            // changes shows the old choice until it is rebuilt.
            boolean ideaSwitchOn = SPHelper.getInstance().isIdeaSwitchOn();
            if (ideaSwitchOn) {
                MenuItem mNote = new MenuItem(APP.getString(R.string.rU), R.drawable.or, MENU_ID_READ_CLOSE_IDEA);
                listMore.add(mNote);
            } else {
                MenuItem mNote = new MenuItem(APP.getString(R.string.rV), R.drawable.os, MENU_ID_READ_OPEN_IDEA);
                listMore.add(mNote);
            }
        }

        // A single flag gates two separate blocks, so weixin and report always appear together,
        // with weixin first.
        if (isFunctionSwitchOpen) {
            MenuItem mWeixin = new MenuItem(APP.getString(R.string.Gl), R.drawable.ox, MENU_ID_READ_WEIXIN);
            listMore.add(mWeixin);
        }
        if (isFunctionSwitchOpen) {
            MenuItem mReport = new MenuItem(APP.getString(R.string.rY), R.drawable.ou, MENU_ID_REPORT);
            listMore.add(mReport);
        }
        return listMore;
    }

    /**
     * 读取HTML菜单
     */
    public static final ArrayList<MenuItem> initReadHTMLMenu() {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item08 = new MenuItem(APP.getString(R.string.kY), R.drawable.kK, MENU_ID_READ_HTML_HOME);
        MenuItem item09 = new MenuItem(APP.getString(R.string.lb), R.drawable.kM, MENU_ID_READ_HTML_PRE);
        MenuItem item10 = new MenuItem(APP.getString(R.string.la), R.drawable.kL, MENU_ID_READ_HTML_NEXT);
        MenuItem item01 = new MenuItem(APP.getString(R.string.xH), R.drawable.kN, MENU_ID_READ_HTML_ZOOM);
        MenuItem item04 = new MenuItem(APP.getString(R.string.kZ), R.drawable.kV, MENU_ID_READ_MARK);
        MenuItem item02 = new MenuItem(APP.getString(R.string.kW), R.drawable.kU, MENU_ID_READ_BRIGHT);
        MenuItem item06 = new MenuItem(APP.getString(R.string.lc), R.drawable.la, MENU_ID_READ_SCREEN);
        MenuItem item07 = new MenuItem(APP.getString(R.string.le), R.drawable.lf, MENU_ID_READ_SETTING);
        // A screen direction of 0 gives la and lc, and any other value gives lg and ld. Both lines
        // read the config, and because they test 0 in opposite senses the icon and the label stay
        // paired.
        item06.mImageId = ConfigMgr.getInstance().getReadConfig().mScreenDirection != 0 ? R.drawable.lg : R.drawable.la;
        item06.mName = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0 ? APP.getString(R.string.lc) : APP.getString(R.string.ld);

        list.add(item08);
        list.add(item09);
        list.add(item10);
        list.add(item01);

        list.add(item04);
        list.add(item02);
        list.add(item06);
        list.add(item07);
        return list;
    }

    /**
     * 书架编辑模式
     */
    public static final List<EditModuleItem> initModuleBookShelfEidt() {
        List<EditModuleItem> lists = new ArrayList<EditModuleItem>();
        EditModuleItem item1 = new EditModuleItem();
        EditModuleItem item2 = new EditModuleItem();
        EditModuleItem item3 = new EditModuleItem();

        item3.moduleId = MODULE_SELECT;
        item3.iconRes = R.drawable.gB;
        item3.title = APP.getString(R.string.vG);

        item2.moduleId = MODULE_MOVE;
        item2.iconRes = R.drawable.gB;
        item2.title = APP.getString(R.string.vD);
        item2.needsDivider = true;

        item1.moduleId = MODULE_CLEAR;
        item1.iconRes = R.drawable.gB;
        // The clear label goes through file2ShelfHTML with size 0, so its string resource is used
        // as a format pattern and any format specifier in it receives 0.
        item1.title = file2ShelfHTML(APP.getString(R.string.h), 0);
        item1.needsDivider = true;

        lists.add(item3);
        lists.add(item2);
        lists.add(item1);

        return lists;
    }

    /**
     * Single add-to-shelf entry; iconRes is never assigned here, so it keeps whatever default
     * EditModuleItem gives it.
     */
    public static final List<EditModuleItem> initModuleADDLoacl() {
        List<EditModuleItem> lists = new ArrayList<EditModuleItem>();
        EditModuleItem item1 = new EditModuleItem();
        item1.moduleId = MODULE_ADD_BOOK2SHELF;
        item1.title = file2ShelfHTML(APP.getString(R.string.nR), 0);
        item1.needsDivider = true;
        lists.add(item1);
        return lists;
    }

    /**
     * Formats size into store, then parses the result as HTML into styled text. Example: store
     * "<b>%d</b>" with size 3 becomes "<b>3</b>", shown as a bold 3. Because store is used as a
     * format pattern, a literal percent sign must be written %%. A specifier that cannot take an
     * int makes String.format throw IllegalFormatConversionException.
     */
    public static final Spanned file2ShelfHTML(String store, int size) {
        String text = String.format(store, size);
        return Html.fromHtml(text);
    }

    /**
     * ////////////////Aliquot initialization////////////////////////////
     */
    public static final ArrayList<Aliquot> initAliquotZOOM() {
        // Two entries with ids 1 and 2 and signed values -1 and +1; the value, not the id, carries
        // the direction.
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot item3 = new Aliquot(R.drawable.lJ, R.drawable.fz, 1);
        item3.mAliquotValue = -1;
        Aliquot item4 = new Aliquot(R.drawable.lI, R.drawable.fu, 2);
        item4.mAliquotValue = 1;

        list.add(item3);
        list.add(item4);
        return list;
    }

    /**
     * Order is A-, current, A+, so the unlabelled current entry (id 0, value 0) sits between the
     * two buttons whose values are -1 and +1. The numbers 14 and 17 are passed straight to the
     * Aliquot constructor.
     */
    public static final ArrayList<Aliquot> initAliquotFont() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot acFont01 = new Aliquot("A-", R.drawable.jn, 1, 14);
        acFont01.mAliquotValue = -1;
        acFont01.mAliquotColor = APP.getResources().getColor(R.color.cz);
        Aliquot acFont02 = new Aliquot("A+", R.drawable.jn, 2, 17);
        acFont02.mAliquotValue = 1;
        acFont02.mAliquotColor = APP.getResources().getColor(R.color.cz);
        Aliquot curFont = new Aliquot("", 0, 0);
        curFont.mAliquotValue = 0;

        list.add(acFont01);
        list.add(curFont);
        list.add(acFont02);
        return list;
    }

    /**
     * Maps the stored light-up time to the same label used for that entry in initAliquotLight; any
     * value other than 0, 5, 15 or 12000 returns the empty string.
     */
    public static final String initSetLightMode() {
        String str = "";
        int light = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime;
        switch (light) {
            case 0:
                str = APP.getString(R.string.o);
                break;
            case 5:
                str = APP.getString(R.string.k);
                break;
            case 15:
                str = APP.getString(R.string.i);
                break;
            case 12000:
                str = APP.getString(R.string.m);
                break;
        }

        return str;
    }

    /**
     * True only for style 0, the same value that marks the percent entry in
     * initAliquotReadProgStyle.
     */
    public static final boolean isSetReadProgPercent() {
        return ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle == 0;
    }

    /**
     * 0 and 1 map to the labels of the percent and page entries; any other style returns the empty
     * string.
     */
    public static final String initSetReadProgStyle() {
        String str = "";
        int style = ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle;
        switch (style) {
            case 0:
                str = APP.getString(R.string.s);
                break;
            case 1:
                str = APP.getString(R.string.q);
                break;

        }

        return str;
    }

    /**
     * Four entries with ids 16-19; each mAliquotValue comes from parsing a string resource with
     * Integer.parseInt, which throws NumberFormatException if that resource is not a plain
     * integer.
     */
    public static final ArrayList<Aliquot> initAliquotLight() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot light = new Aliquot(APP.getString(R.string.o),
                R.drawable.bg, ALIQUOT_LIGHT_SYS);
        Aliquot light5 = new Aliquot(APP.getString(R.string.k),
                R.drawable.bg, ALIQUOT_LIGHT_5);
        Aliquot light15 = new Aliquot(APP.getString(R.string.i),
                R.drawable.bg, ALIQUOT_LIGHT_15);
        Aliquot lightContiues = new Aliquot(APP.getString(R.string.m),
                R.drawable.bh, ALIQUOT_LIGHT_CONTINUS);

        light.mAliquotValue = Integer.parseInt(APP.getString(R.string.p));
        light5.mAliquotValue = Integer.parseInt(APP.getString(R.string.l));
        light15.mAliquotValue = Integer.parseInt(APP.getString(R.string.j));
        lightContiues.mAliquotValue = Integer.parseInt(APP.getString(R.string.n));
        // The cases are literal numbers, separate from the resource values parsed above, so a
        // change to one of those resources does not change which entry gets checked. A stored
        // value that matches no case leaves every entry unchecked.
        switch (ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime) {
            case 0:
                light.mSrcRightDrawableId = R.drawable.sq;
                break;
            case 5:
                light5.mSrcRightDrawableId = R.drawable.sq;
                break;
            case 15:
                light15.mSrcRightDrawableId = R.drawable.sq;
                break;
            case 12000:
                lightContiues.mSrcRightDrawableId = R.drawable.sq;
                break;
        }

        list.add(light);
        list.add(light5);
        list.add(light15);
        list.add(lightContiues);

        return list;
    }

    /**
     * Returns the label of the sleep entry that matches the stored rest time (45, 90, 120 or 0),
     * or the empty string for any other value.
     */
    public final static String initSetSleepMode() {
        String sleepMode = "";
        switch (ConfigMgr.getInstance().getReadConfig().mRestMindTime) {
            case 45:
                sleepMode = APP.getString(R.string.x);
                break;
            case 90:
                sleepMode = APP.getString(R.string.z);
                break;
            case 120:
                sleepMode = APP.getString(R.string.v);
                break;
            case 0:
                sleepMode = APP.getString(R.string.B);
                break;
        }

        return sleepMode;
    }

    /**
     * Compares the stored effect mode with four integers parsed from string resources, in the
     * order uf, ub, uh, ud, and returns the label paired with the first match. With no match the
     * result is the empty string. Each test parses again, and a resource that is not an integer
     * throws NumberFormatException.
     */
    public final static String initEffectMode() {
        int effectMode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        String effectModeStr = "";

        if (effectMode == Integer.parseInt(APP.getString(R.string.uf))) {
            effectModeStr = APP.getString(R.string.ue);

        } else if (effectMode == Integer.parseInt(APP.getString(R.string.ub))) {
            effectModeStr = APP.getString(R.string.ua);
        } else if (effectMode == Integer.parseInt(APP.getString(R.string.uh))) {
            effectModeStr = APP.getString(R.string.ug);
        } else if (effectMode == Integer.parseInt(APP.getString(R.string.ud))) {
            effectModeStr = APP.getString(R.string.uc);
        }

        return effectModeStr;
    }

    /**
     * Same pattern as initAliquotLight: ids 20-23, values parsed from string resources, and the
     * check icon placed through literal cases on mRestMindTime; the last entry uses bh instead of
     * bg.
     */
    public static final ArrayList<Aliquot> initAliquotSleep() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot sleep45 = new Aliquot(APP.getString(R.string.x),
                R.drawable.bg, ALIQUOT_SLEEP_45);
        Aliquot sleep90 = new Aliquot(APP.getString(R.string.z),
                R.drawable.bg, ALIQUOT_SLEEP_90);
        Aliquot sleep120 = new Aliquot(APP.getString(R.string.v),
                R.drawable.bg, ALIQUOT_SLEEP_120);
        Aliquot sleepClose = new Aliquot(APP.getString(R.string.B),
                R.drawable.bh, ALIQUOT_SLEEP_CLOSE);

        sleep45.mAliquotValue = Integer.parseInt(APP.getString(R.string.y));
        sleep90.mAliquotValue = Integer.parseInt(APP.getString(R.string.A));
        sleep120.mAliquotValue = Integer.parseInt(APP.getString(R.string.w));
        sleepClose.mAliquotValue = Integer.parseInt(APP.getString(R.string.C));

        switch (ConfigMgr.getInstance().getReadConfig().mRestMindTime) {
            case 45:
                sleep45.mSrcRightDrawableId = R.drawable.sq;
                break;
            case 90:
                sleep90.mSrcRightDrawableId = R.drawable.sq;
                break;
            case 120:
                sleep120.mSrcRightDrawableId = R.drawable.sq;
                break;
            case 0:
                sleepClose.mSrcRightDrawableId = R.drawable.sq;
                break;
        }

        list.add(sleep45);
        list.add(sleep90);
        list.add(sleep120);
        list.add(sleepClose);

        return list;
    }

    /**
     * 阅读进度样式
     */
    public static final ArrayList<Aliquot> initAliquotReadProgStyle() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot percent = new Aliquot(APP.getString(R.string.s),
                R.drawable.bg, ALIQUOT_READ_PERCENT);
        Aliquot page = new Aliquot(APP.getString(R.string.q),
                R.drawable.bg, ALIQUOT_READ_PAGE);

        percent.mAliquotValue = Integer.parseInt(APP.getString(R.string.t));
        page.mAliquotValue = Integer.parseInt(APP.getString(R.string.r));

        switch (ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle) {
            case 0:
                percent.mSrcRightDrawableId = R.drawable.sq;
                break;
            case 1:
                page.mSrcRightDrawableId = R.drawable.sq;
                break;
        }

        list.add(percent);
        list.add(page);

        return list;
    }

    /**
     * All six entries share id 0, so a handler can tell them apart only by mAliquotValue, which
     * runs 0-5 and equals each entry's position in the list.
     */
    public static final ArrayList<Aliquot> initAliquotError() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot item1 = new Aliquot(APP.getString(R.string.dm),
                R.drawable.bg, 0);
        Aliquot item2 = new Aliquot(APP.getString(R.string.dk),
                R.drawable.bg, 0);
        Aliquot item3 = new Aliquot(APP.getString(R.string.dj),
                R.drawable.bg, 0);
        Aliquot item4 = new Aliquot(APP.getString(R.string.di),
                R.drawable.bg, 0);
        Aliquot item5 = new Aliquot(APP.getString(R.string.dl),
                R.drawable.bg, 0);
        Aliquot item6 = new Aliquot(APP.getString(R.string.dn),
                R.drawable.bh, 0);
        item1.mAliquotValue = 0;
        item2.mAliquotValue = 1;
        item3.mAliquotValue = 2;
        item4.mAliquotValue = 3;
        item5.mAliquotValue = 4;
        item6.mAliquotValue = 5;

        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        list.add(item6);
        return list;
    }

    //标记
    public static final ArrayList<Aliquot> initAliquotMenuMark() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot item1 = new Aliquot(APP.getString(R.string.rG),
                R.drawable.bg, 1);
        Aliquot item3 = new Aliquot(APP.getString(R.string.rF),
                R.drawable.bh, 2);
        list.add(item1);
        list.add(item3);
        return list;
    }

    /**
     * Uses literal label strings instead of resources; the ids 3, 1 and 2 and the order edit,
     * delete, clear are the same as in the boolean overload below.
     */
    public static final ArrayList<Aliquot> initAliquotMenuNote() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot note = new Aliquot(R.drawable.bg, "修改笔记",
                3, APP.getResources().getColor(R.color.cl));
        list.add(note);
        Aliquot mDelete = new Aliquot(R.drawable.bg, "删除笔记",
                0x01, APP.getResources().getColor(R.color.cl));
        list.add(mDelete);
        Aliquot mClear = new Aliquot(R.drawable.bh, "清空笔记",
                0x02, APP.getResources().getColor(R.color.cl));
        list.add(mClear);
        return list;
    }

    /**
     * Share and save entries with ids 1 and 2; both use the same hs drawable.
     */
    public static final ArrayList<MenuItem> initReadLongImage() {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem mShare = new MenuItem(APP.getString(R.string.oT), R.drawable.hs, MENU_ID_HIGH_SHARE);
        MenuItem mSave = new MenuItem(APP.getString(R.string.wP), R.drawable.hs, MENU_ID_HIGH_SAVE);
        list.add(mShare);
        list.add(mSave);
        return list;
    }

    /**
     * The constants used here are declared further down the class, which Java allows inside a
     * method body; the result is the same as initAliquotDAOCHUByCloud.
     */
    public static final ArrayList<Aliquot> initAliquotDAOCHU() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot item2 = new Aliquot(APP.getString(R.string.jn),
                R.drawable.bg, ALIQUOT_DAOCHU_LOCAL);
        Aliquot item3 = new Aliquot(APP.getString(R.string.jo),
                R.drawable.bh, ALIQUOT_DAOCHU_OTHER);

        list.add(item2);
        list.add(item3);

        return list;
    }

    /**
     * enable changes only the first entry, giving bg and color cl when true and mJ and color cp
     * when false; the delete and clear entries do not change.
     */
    public static final ArrayList<Aliquot> initAliquotMenuNote(boolean enable) {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot note;
        if (enable) {
            note = new Aliquot(R.drawable.bg, APP.getString(R.string.tF),
                    3, APP.getResources().getColor(R.color.cl));
        } else {
            note = new Aliquot(R.drawable.mJ, APP.getString(R.string.tF),
                    3, APP.getResources().getColor(R.color.cp));
        }
        list.add(note);
        Aliquot mDelete = new Aliquot(R.drawable.bg, APP.getString(R.string.tE),
                0x01, APP.getResources().getColor(R.color.cl));
        list.add(mDelete);
        Aliquot mClear = new Aliquot(R.drawable.bh, APP.getString(R.string.tD),
                0x02, APP.getResources().getColor(R.color.cl));
        list.add(mClear);
        return list;
    }

    /**
     * Colors come from APP.mITheme.loadColor rather than APP.getResources, so they follow the
     * theme that is active when this is called; the ids are note 3 and mark 1.
     */
    public static final ArrayList<Aliquot> initReadCustomTab() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot noteBtn = new Aliquot(APP.getString(R.string.vW), 0, 3);
        Aliquot markBtn = new Aliquot(APP.getString(R.string.vX), 0, 1);
        noteBtn.mAliquotColor = APP.mITheme.loadColor(R.color.cn);
        markBtn.mAliquotColor = APP.mITheme.loadColor(R.color.cn);
        list.add(noteBtn);
        list.add(markBtn);
        return list;
    }

    /**
     * 本地书单菜单
     */
    public static final ArrayList<Aliquot> initAliquotMenuLocal(boolean canAdd) {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot item3 = new Aliquot(APP.getString(R.string.qg),
                R.drawable.bg, MENU_ID_LOCAL_RENAME);
        Aliquot item4 = new Aliquot(APP.getString(R.string.qf),
                R.drawable.bh, MENU_ID_LOCAL_DELETE);
        Aliquot item1 = null;
        if (canAdd) {
            item1 = new Aliquot(APP.getString(R.string.qe),
                    R.drawable.bg, MENU_ID_LOCAL_ADDBOOK);
            list.add(item1);
        }

        list.add(item3);
        list.add(item4);

        return list;
    }
    /**
     * 书单评论菜单
     */
    public static final ArrayList<Aliquot> initAliquotMenuBookListComment() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot item4 = new Aliquot(APP.getString(R.string.qf),
                R.drawable.bh, MENU_ID_BOOKLIST_COMMENT_DELETE);
        list.add(item4);
        return list;
    }

    public static final ArrayList<Aliquot> initAliquotDAOCHUByCloud() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot item2 = new Aliquot(APP.getString(R.string.jn),
                R.drawable.bg, ALIQUOT_DAOCHU_LOCAL);
        Aliquot item3 = new Aliquot(APP.getString(R.string.jo),
                R.drawable.bh, ALIQUOT_DAOCHU_OTHER);

        list.add(item2);
        list.add(item3);

        return list;
    }

    /**
     * The uninstall id 5 is also used by initAliquotPluginUninstall, and it equals
     * ALIQUOT_DAOCHU_LOCAL.
     */
    public static final ArrayList<Aliquot> initAliquotDownloadUninstall() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot item1 = new Aliquot(APP.getString(R.string.rI),
                R.drawable.bg, ALIQUOT_DWONLOAD_UNINSTALL);
        list.add(item1);

        return list;
    }

    public static final ArrayList<Aliquot> initAliquotDownloadCancel() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot item1 = new Aliquot(APP.getString(R.string.hH),
                R.drawable.bg, ALIQUOT_DWONLOAD_CANCEL);
        list.add(item1);

        return list;
    }

    /**
     * Different label from the download variant but the same id, ALIQUOT_DWONLOAD_UNINSTALL.
     */
    public static final ArrayList<Aliquot> initAliquotPluginUninstall() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot item1 = new Aliquot(APP.getString(R.string.vd),
                R.drawable.bg, ALIQUOT_DWONLOAD_UNINSTALL);
        list.add(item1);

        return list;
    }

    /**
     * Four entries whose ids 1-4 match their list positions plus one; they all use the bg
     * drawable.
     */
    public final static ArrayList<Aliquot> initModuleAboutBackUp() {
        ArrayList<Aliquot> list = new ArrayList<Aliquot>();
        Aliquot item1 = new Aliquot(APP.getString(R.string.xA),
                R.drawable.bg, MENU_ID_ABOUT_CLEAR_CACHE);
        Aliquot item2 = new Aliquot(APP.getString(R.string.Ab),
                R.drawable.bg, MENU_ID_ABOUT_BACKUP);
        Aliquot item3 = new Aliquot(APP.getString(R.string.Ad),
                R.drawable.bg, MENU_ID_ABOUT_RESTORE);
        Aliquot item4 = new Aliquot(APP.getString(R.string.xG),
                R.drawable.bg, MENU_ID_ABOUT_RESTORE_DEF);
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        return list;
    }

    /**
     * Photograph (1) then local photo (2); UPLOAD_ICON_AVATAR_FRAME is not among the entries built
     * here.
     */
    public static final ArrayList<Aliquot> initIconButton() {
        ArrayList<Aliquot> items = new ArrayList<Aliquot>();
        Aliquot item1 = new Aliquot(APP.getString(R.string.Fm),
                R.drawable.bg, UPLOAD_ICON_PHOTOGRAPH);
        Aliquot item2 = new Aliquot(APP.getString(R.string.Fl),
                R.drawable.bg, UPLOAD_ICON_PHOTOLOCAL);
        items.add(item1);
        items.add(item2);
        return items;
    }

    /**
     * One entry with moduleId 0 (UPLOAD_REELECT) and a plain string title, not HTML.
     */
    public static final List<EditModuleItem> initIconEditReelect() {
        List<EditModuleItem> lists = new ArrayList<EditModuleItem>();
        EditModuleItem item1 = new EditModuleItem();
        item1.moduleId = UPLOAD_REELECT;
        item1.iconRes = R.drawable.ft;
        item1.title = APP.getString(R.string.Ff);
        lists.add(item1);
        return lists;
    }

    public static final List<EditModuleItem> initIconEditEnter() {
        List<EditModuleItem> lists = new ArrayList<EditModuleItem>();
        EditModuleItem item1 = new EditModuleItem();
        item1.moduleId = UPLOAD_ENTER;
        item1.iconRes = R.drawable.fD;
        // Wraps the label in a font-color tag before the format and HTML step, so the label is
        // treated as a format pattern and must not contain a stray percent sign.
        item1.title = file2ShelfHTML("<font color=\"#e8554d\">" + APP.getString(R.string.hy) + "</font>", 0);
        lists.add(item1);
        return lists;
    }

    /**
     * One delete entry that reuses MENU_ID_LOCAL_DELETE (3); initMessageMenu builds the same item.
     */
    public static final ArrayList<MenuItem> initWifiMenu() {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item2 = new MenuItem(APP.getString(R.string.qf), R.drawable.lf, MENU_ID_LOCAL_DELETE);

        list.add(item2);

        return list;
    }

    /**
     * The download ids (5, 6) and the export ids (5, 6, 7) overlap, so their handlers tell them
     * apart by which list was shown.
     */
    public final static int ALIQUOT_DWONLOAD_UNINSTALL = 5;//卸载
    public final static int ALIQUOT_DWONLOAD_CANCEL = 6;//取消
    public final static int ALIQUOT_DAOCHU_LOCAL = 5;
    public final static int ALIQUOT_DAOCHU_OTHER = 6;
    public final static int ALIQUOT_DAOCHU_YOUDAO = 7;


    /**
     * Notebook reading menu: catalog and setting use notebook ids 20 and 21, while brightness and
     * mode reuse the reading ids 3 and 14.
     */
    public static final ArrayList<MenuItem> initNotebookMenu() {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item01 = new MenuItem(APP.getString(R.string.hQ), R.drawable.kV, MENU_ID_NOTEBOOK_CATALOG);
        MenuItem item02 = new MenuItem(APP.getString(R.string.kW), R.drawable.kU, MENU_ID_READ_BRIGHT);
        MenuItem item03 = new MenuItem(APP.getString(R.string.si), R.drawable.oy, MENU_ID_READ_MODE);
        MenuItem item04 = new MenuItem(APP.getString(R.string.le), R.drawable.lf, MENU_ID_NOTEBOOK_SETTING);

        list.add(item01);
        list.add(item02);
        list.add(item03);
        list.add(item04);

        return list;
    }

    /**
     * Builds the same single delete item as initWifiMenu, with MENU_ID_LOCAL_DELETE.
     */
    public static ArrayList<MenuItem> initMessageMenu(){
        ArrayList<MenuItem> list = new ArrayList<>();
        MenuItem item = new MenuItem(APP.getString(R.string.qf), R.drawable.lf, MENU_ID_LOCAL_DELETE);
        list.add(item);
        return list;
    }
}
