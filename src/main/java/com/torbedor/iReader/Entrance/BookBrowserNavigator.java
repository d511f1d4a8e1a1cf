/*
 * Static helpers that open the reading screen for a book. Each one builds an explicit Intent for
 * Activity_BookBrowser_TXT, or for a caller-given Activity class, and fills it with the file path
 * and, where given, chapter and flag extras. It then starts the screen either through APP from
 * whatever activity is current or from an Activity the caller passes in. The BookItem entries
 * first ask ResourceTypeChecker, using the item's download size, whether the item is a cartoon,
 * and if so hand it to ResourceTypeChecker instead of the text reader.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.BookOpenMode;
import com.torbedor.iReader.cartoon.ResourceTypeChecker;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivity;

public class BookBrowserNavigator {

    /**
     * 通过文件路径打开阅读页
     */
    public static final void openBookFromPath(String path, int chapterIndex, boolean isOnLineBook, boolean hide, boolean isOutLink) {
        // Delegates with a book id of 0, so callers that only know the path still reach the full
        // launcher.
        openBookFromPathWithChapter(path, 0, chapterIndex, isOnLineBook, hide, isOutLink);
    }

    /**
     * 通过文件路径和章节打开阅读页
     */
    public static final void openBookFromPathWithChapter(String path, int bookId, int chapterIndex, boolean isOnLineBook, boolean hide, boolean isOutLink) {
        // When no activity is current, the whole method does nothing: no screen is started and no
        // error is raised.
        Activity act = APP.getCurrActivity();
        if (act != null) {
            Intent intent = new Intent(act, Activity_BookBrowser_TXT.class);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_FILE_PATH, path);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_CHAP_INDEX, chapterIndex);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_BOOK_ID, bookId);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_SHELF_HIDE, hide);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_ONLINE_READ, isOnLineBook);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_FROM_WEB, isOutLink);
            APP.startActivity(intent);

            // The transition is overridden only when the open mode is not 1; in mode 1 the default
            // animation stays. The current activity is looked up again after the start call.
            if (BookOpenMode.getMode() != 1) {
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.U, R.anim.w);
            }
            // All three conditions must hold: the app is locked, the lock is enabled in the
            // general config, and APP.isWeixinOpen is set. The lock screen is posted to the
            // handler, so it starts only after this method has returned and after the reader start
            // call.
            if (APP.appIsLock && ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock && APP.isWeixinOpen) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(APP.getCurrActivity(), AppLockActivity.class);
                        APP.startActivity(intent);
                        // Zero animations, so the lock screen appears without a transition.
                        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
                    }
                });
            }
        }
    }

    /**
     * Only the path is sent, under the literal "FilePath" key, with no chapter or flags. The
     * result comes back to act with the caller's requestCode.
     */
    public static final void openBookFromActivity(Activity act, String path, int requestCode) {
        Intent intent = new Intent(act, Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", path);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as openBookFromActivity, but the target screen class comes from the caller.
     */
    public static final void openBookFromActivityClass(Activity act, String path, int requestCode, Class<? extends Activity> actClass) {
        Intent intent = new Intent(act, actClass);
        intent.putExtra("FilePath", path);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * 通过文件路径打开阅读页
     */
    public static final void openBookFile(Activity act, String path) {
        // A plain start with no result and no transition override.
        Intent intent = new Intent(act, Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", path);
        act.startActivity(intent);
    }

    public static final void openBookWithClass(String path, Class<? extends Activity> actClass) {
        // The context is whichever activity is current when this is called.
        Intent intent = new Intent(APP.getCurrActivity(), actClass);
        intent.putExtra("FilePath", path);
        APP.startActivity(intent);
    }

    /**
     * 打开某本书的某一章,通过BookItem
     *
     * @param bookItem 书籍
     * @param chapter  章节
     */
    public static final void openBookItemChapter(BookItem bookItem, int chapter) {
        Activity act = APP.getCurrActivity();
        // A missing current activity or a null item returns silently.
        if (act == null || bookItem == null) {
            return;
        }

        // Whether the item is a cartoon is decided from mDownTotalSize alone. Cartoons go to
        // ResourceTypeChecker with the chapter and the fixed arguments 1 and 0.
        if (ResourceTypeChecker.isCartoon(bookItem.mDownTotalSize)) {
            ResourceTypeChecker.openCartoon(bookItem.mBookID, bookItem.mName, chapter, 1, 0);
        } else {
            // 正常 阅读流程
            Intent intent = new Intent(APP.getCurrActivity(), Activity_BookBrowser_TXT.class);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_FILE_PATH, bookItem.mFile);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_CHAP_INDEX, chapter);
            // The same chapter value is sent both as the chapter index and as the jump target.
            intent.putExtra(Activity_BookBrowser_TXT.KEY_JUMP_CHAP, chapter);
            act.startActivityForResult(intent, 0);
        }
    }

    public static void openBookItem(BookItem item) {
        Activity act = APP.getCurrActivity();
        if (act == null || item == null) {
            return;
        }

        if (ResourceTypeChecker.isCartoon(item.mDownTotalSize)) {
            // mReadPosition is parsed into an array. Its first two entries become the position
            // arguments for opening the cartoon.
            int[] arr = ResourceTypeChecker.parseReadPosition(item.mReadPosition);
            ResourceTypeChecker.openCartoonAtPosition(item.mBookID, arr[0], arr[1]);
        } else {
            Intent intent = new Intent(APP.getCurrActivity(), Activity_BookBrowser_TXT.class);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_FILE_PATH, item.mFile);
            // In the text path, mReadPosition is passed unparsed as both the chapter index and the
            // jump value.
            intent.putExtra(Activity_BookBrowser_TXT.KEY_CHAP_INDEX, item.mReadPosition);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_JUMP_CHAP, item.mReadPosition);
            act.startActivityForResult(intent, 0);
        }
        // Runs after either branch and sets zero-duration animations on the activity current at
        // that moment.
        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
    }
}
