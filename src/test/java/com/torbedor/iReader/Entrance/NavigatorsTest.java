/*
 * Robolectric tests that launch the app through AppHost and call the navigator helpers from the
 * shelf activity. After each call, opened() runs the app so the host builds whatever was started
 * and returns the top screen, which the test checks by class, intent extras, list rows or view
 * state. back() finishes the top screen and runs again so the host pops it before the next call.
 * Where a screen would be consumed by running, the test peeks at the queued intent instead.
 * Screens are saved as PNGs under target/screens-NavigatorsTest.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.ActivityCartoon;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;
import com.torbedor.iReader.fileDownload.UI.ActivitySkin;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.ActivityWebNoTitle;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailEdit;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailReplenishMore;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.activity.AppLockActivity;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each navigator's call, made from the running app, opens its screen with what it was handed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigatorsTest {
    /**
     * Set by launch(); every other helper here assumes launch ran first.
     */
    private AppHost host;

    private Activity launch() {
        // Starts the backend and records the current version as seen, so the launch lands on the
        // main screen rather than the first-run guide.
        AppHost.pastGuide();
        host = new AppHost();
        host.screenDir = new File("target/screens-NavigatorsTest");
        return host.launch();
    }

    /** The screen the call opened, after it has run. */
    private Activity opened() {
        // 1500 ms of looper time lets the started activity be built and the requests it sends be
        // answered before the top is read.
        host.run(1500);
        return host.top();
    }

    private void back() {
        // finish() only marks the activity; the host pops it and resumes the one below during the
        // 500 ms run.
        host.top().finish();
        host.run(500);
    }

    /**
     * Counts the items of the activity's list_rows ListView; fails with a NullPointerException if
     * the screen has no such view.
     */
    private static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.list_rows)).getCount();
    }

    @Test
    public void bookListAndCommentNavigators() {
        Activity shelf = launch();
        // The online screen's top fragment must be the book-list detail whose loaded data carries
        // the name the backend returns for id 102.
        BookListNavigator.startOnlineForResult(shelf, "102");
        ActivityOnline online = (ActivityOnline) opened();
        assertEquals("Rainy day classics", ((BookListDetailFragment) online.getCoverFragmentManager().getTopFragment()).getBeanDetail().mBeanUpdate.mName);
        back();
        BookListNavigator.startBookListEdit(shelf, "102", "Rainy day classics");
        assertEquals("Rainy day classics", ((TextView) opened().findViewById(R.id.dM)).getText().toString());
        // Checked after the view lookup, which already ran on whatever screen was on top.
        assertTrue(host.top() instanceof ActivityDetailEdit);
        back();
        // Asking for 4 must yield exactly 4 rows.
        BookListNavigator.startReplenishMore(shelf, 4, "101", "Books for long trips", "yes");
        ActivityDetailReplenishMore more = (ActivityDetailReplenishMore) opened();
        assertEquals(4, rows(more));
        host.shot(more);
        ((ListView) more.findViewById(R.id.list_rows)).getAdapter().getView(0, null, null).performClick();
        ActivityCommentDetail detail = (ActivityCommentDetail) opened();
        assertEquals(3, rows(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.public_title).getVisibility());
        // Two backs close the comment detail and then the replenish list, leaving the shelf on
        // top.
        back();
        back();
        // The same book-list and comment ids opened directly give 2 rows, against 3 when reached
        // from the list.
        BookListCommentNavigator.startCommentDetailForResult(shelf, "101", "1", "Books for long trips", "yes", 9);
        detail = (ActivityCommentDetail) opened();
        assertEquals(2, rows(detail));
        back();
        // With these arguments the title bar is GONE, against VISIBLE in the earlier opening.
        BookListCommentNavigator.startCommentDetailWithTitle(shelf, "101", "1", "Books for long trips", "false", "yes");
        assertEquals(View.GONE, opened().findViewById(R.id.public_title).getVisibility());
    }

    @Test
    public void pluginNavigatorOpensFontsSkinsDownloadsAndPlugins() {
        Activity shelf = launch();
        // The path comes from FileDownloadConfig, and the font screen must list exactly this one
        // entry.
        String font = FileDownloadConfig.getDownloadFullPath("songti.ttf");
        Plugin.startFont(shelf, new String[]{font}, 0);
        Activity fonts = opened();
        assertTrue(fonts instanceof ActivityAllFont);
        assertEquals(1, rows(fonts));
        back();
        // A null argument is accepted for skins; only the screen's class is checked.
        Plugin.startSkin(shelf, null, 0);
        assertTrue(opened() instanceof ActivitySkin);
        back();
        Plugin.startPluginOffice(shelf);
        // The first downloads extra must be a path whose file name is plugin_office.
        assertEquals("plugin_office", new File(opened().getIntent().getStringArrayExtra("downloads")[0]).getName());
        back();
        // The PDF plugin must start uninstalled, so the plugin list offers it for download.
        assertFalse(PluginManager.isInstall("pluginwebdiff_pdf"));
        Plugin.startPluginPDF(shelf);
        ActivityPluginMain plugins = (ActivityPluginMain) opened();
        ((ListView) plugins.findViewById(R.id.list_rows)).performItemClick(null, 0, 0);
        // Peeked from the queued starts before any run lets the host take it.
        assertEquals("plugin://pluginwebdiff_pdf", shadowOf(AppHost.app()).peekNextStartedActivity().getStringExtra(ActivityOnline.KEY_PAGE));
        // After 3 s the plugin is installed and the page it opened has closed again, leaving the
        // plugin list on top.
        host.run(3000);
        assertTrue(PluginManager.isInstall("pluginwebdiff_pdf"));
        assertEquals(plugins, host.top());
        host.shot(plugins);
    }

    @Test
    public void webNavigatorOpensPagesWithTheirOptions() {
        Activity shelf = launch();
        // Pages come from the backend, so the loaded URL can be compared with its base URL.
        String page = AppHost.backend().baseUrl() + "/mine/help";
        WebNavigator.openUrlWithRightStr(page, "Reload");
        ActivityOnline online = (ActivityOnline) opened();
        // The WebView is taken as the second child of the title bar's parent.
        WebView web = (WebView) ((android.view.ViewGroup) online.findViewById(R.id.public_title).getParent()).getChildAt(1);
        // A pk query parameter is appended to the page, so only the prefix is compared.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "?pk="));
        // The right-hand menu item of the title toolbar must carry the label passed in.
        assertEquals("Reload", ((ActivityBase) online).getCoverFragmentManager() == null ? null : online.<android.widget.Toolbar>findViewById(R.id.public_title).getMenu().findItem(R.id.online_right).getTitle());
        back();
        WebNavigator.openUrlWithOptions(page, true, false, "shelf", true);
        // The "shelf" argument must reach the loaded URL as from=shelf.
        assertTrue(shadowOf((WebView) ((android.view.ViewGroup) opened().findViewById(R.id.public_title).getParent()).getChildAt(1)).getLastLoadedUrl().contains("from=shelf"));
        back();
        WebNavigator.openWebPage(shelf, page, true);
        Activity web2 = opened();
        // The extra's default is false, so the check passes only when the navigator set it to
        // true.
        assertTrue(web2 instanceof ActivityWeb && web2.getIntent().getBooleanExtra("haveDownloadManager", false));
        back();
        WebNavigator.openWebNoTitle(shelf, page);
        Activity noTitle = opened();
        // The page without a title also gets the pk parameter in its url extra.
        assertTrue(noTitle instanceof ActivityWebNoTitle && noTitle.getIntent().getStringExtra("url").contains("pk="));
        back();
        WebNavigator.openWebPageLoadImmediate(shelf, page, false, true);
        assertTrue(opened().getIntent().getBooleanExtra("immediate", false));
        back();
        WebNavigator.openUrlWithBackAction(shelf, page, 2, 1);
        Activity withBack = opened();
        // No back() follows: pressing back here must finish the page with naviIndex 2, the first
        // number passed, and -1 as the default tells a missing extra apart.
        withBack.onBackPressed();
        host.run(500);
        assertEquals(2, shadowOf(withBack).getResultIntent().getIntExtra("naviIndex", -1));
        WebNavigator.openWebOrPlugin(shelf, "page://WifiSendlistFragment", false, false, 0);
        assertTrue(((ActivityOnline) opened()).getCoverFragmentManager().getTopFragment() instanceof WifiSendlistFragment);
    }

    @Test
    public void bookBrowserNavigatorOpensTextAndComics() {
        launch();
        String book = PATH.getBaseDir() + "books/a.txt";
        // A real three-chapter text file is written under the app's base dir for the reader to
        // open.
        FILE.writeFile("Chapter 1\nOne\nChapter 2\nTwo\nChapter 3\nThree\n".getBytes(), book);
        BookBrowserNavigator.openBookFromPathWithChapter(book, 7, 2, false, true, false);
        // Read with peekNextStartedActivity, before any run lets the host consume it; chapter
        // index 2 must pass through unchanged.
        Intent text = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), text.getComponent().getClassName());
        assertEquals(book, text.getStringExtra(Activity_BookBrowser_TXT.KEY_FILE_PATH));
        assertEquals(2, text.getIntExtra(Activity_BookBrowser_TXT.KEY_CHAP_INDEX, 0));
        back();
        BookItem comic = new BookItem();
        comic.mBookID = 42;
        comic.mDownTotalSize = 26;
        // The read position "2,3" must arrive in the cartoon intent as page 3.
        comic.mReadPosition = "2,3";
        BookBrowserNavigator.openBookItem(comic);
        Intent cartoon = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(ActivityCartoon.class.getName(), cartoon.getComponent().getClassName());
        assertEquals(3, cartoon.getIntExtra(ActivityCartoon.KEY_PAGE, 0));
        host.run(500);
        // With app lock enabled in the config and both APP flags set, opening a book must leave an
        // AppLockActivity somewhere on the host's stack.
        APP.appIsLock = true;
        APP.isWeixinOpen = true;
        ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock = true;
        BookBrowserNavigator.openBookFromPath(book, 0, false, false, true);
        host.run(500);
        assertTrue(host.find(AppLockActivity.class) != null);
        // This flag is static and outlives the test, so it is reset for the tests that follow.
        APP.isWeixinOpen = false;
    }
}
