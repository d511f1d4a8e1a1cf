/*
 * Starts the whole app through AppHost and works the bookshelf's Me, Discover and Store tabs and
 * the pages they open. Views are found by their shown text and tapped. launch writes the signed-in
 * account to shared preferences before host.launch, and SettingsTest reuses launch, tap and text.
 * Every tap and back is followed by host.run so queued work, including calls to the backend store
 * in AppHost, finishes before the next check. The tests check config singletons, backend store
 * contents, the intents of opened screens, and drawn colors.
 */
package com.vellelor.iReader.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.AppFlags;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookLibrary.model.ChannelDataManager;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.ui.activity.AppLockActivity;
import com.torbedor.iReader.ui.activity.AppLockSetPasswordActivity;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.booklibrary.DraggableGridView;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import com.torbedor.net.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab screens and the pages around them, run from the started app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabScreensTest {

    /** The app started past its first-run guide, with the user (or no one) signed in. */
    static AppHost launch(String name, String user) throws Exception {
        // The guide flag and the account are both set before host.launch, so the app starts with
        // them in place.
        AppHost.pastGuide();
        if (user != null) {
            // user_name and the p1 token are written with commit, which writes at once. A null
            // user writes nothing, so the app starts signed out.
            AppHost.app().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                    .putString("user_name", user).putString("p1", "token1").commit();
        }
        AppHost host = new AppHost();
        // Each caller's screenshots go to their own folder under target.
        host.screenDir = new File("target/screens-TabScreensTest/" + name);
        host.launch();
        return host;
    }

    /** Opens the Discover tab and taps the row. */
    public static void discover(AppHost host, String row) {
        // Always taps on the bookshelf, whichever screen is on top, so the tab row is found even
        // while another page is open.
        tap(host, host.find(ActivityBookShelf.class), "Discover");
        tap(host, host.top(), row);
    }

    /** Back on the screen on top. */
    static void back(AppHost host) {
        // Calls onBackPressed on the top screen, so that screen's own back handling decides what
        // closes.
        host.top().onBackPressed();
        host.run(500);
    }

    /** The shown text view with the given text. */
    static View text(View root, String text) {
        // Depth-first search in child order, where the first match wins. A match needs the whole
        // text to be equal and isShown to be true, and isShown also checks every ancestor, so text
        // under a hidden parent is never found.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a finger would: on the first clickable view around it, or its list cell. */
    static void tap(AppHost host, Activity activity, String label) {
        View view = text(activity.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // A list cell is clicked through its AdapterView, with the position also used as the
            // id, so the list's item-click listener runs.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, position);
        } else {
            view.performClick();
        }
        host.run(600);
    }

    static void confirm(AppHost host) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(800);
    }

    @Test
    public void mineTabShowsTheUserOpensItsRowsAndKeepsTheSwitch() throws Exception {
        AppHost host = launch("mine", "reader1");
        Activity shelf = host.top();
        tap(host, shelf, "Me");
        host.shot(shelf);
        // Opening Me must set guide11 in SPHelperTemp.
        assertTrue(SPHelperTemp.getInstance().getBoolean("guide11", false));
        assertNotNull(text(shelf.getWindow().getDecorView(), "Reader One"));
        // The Me tab must show reader1's name, a balance line and a coin count from the backend,
        // matched by their exact text.
        assertNotNull(text(shelf.getWindow().getDecorView(), "120阅饼/3代金券"));
        assertNotNull(text(shelf.getWindow().getDecorView(), "120 coins"));

        // One tap on Auto sync must turn mEnableAutoSync off.
        tap(host, shelf, "Auto sync");
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().mEnableAutoSync);
        tap(host, shelf, "充值");
        assertEquals(AppHost.app().getString(R.string.mine_recharge_unpaid), ShadowToast.getTextOfLatestToast());
        tap(host, shelf, "Help");
        assertTrue(host.top() instanceof ActivityWeb);
        String help = host.top().getIntent().getStringExtra("url");
        assertTrue(help.contains("/mine/help?"));
        // The help URL is opened with java.net.URL, so the page the backend serves is read
        // directly and must contain the recharge question.
        try (java.io.InputStream in = new java.net.URL(help).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("How do I recharge coins?"));
        }
        host.top().finish();
        host.run(300);
        tap(host, shelf, "Orders");
        assertTrue(host.top().getIntent().getStringExtra("url").contains("/mine/order?"));
        host.top().finish();
        host.run(300);
        tap(host, shelf, "VIP");
        assertTrue(host.top().getIntent().getStringExtra("url").contains("/mine/vip?"));
    }

    @Test
    public void mineHeadOfAnAccountWithoutMineDataShowsItsName() throws Exception {
        AppHost host = launch("mine-new", "reader2");
        tap(host, host.top(), "Me");
        assertNotNull(text(host.top().getWindow().getDecorView(), "Reader Two"));
    }

    @Test
    public void discoverRowsOpenTheirPagesAndClearABadgeOnceOpened() throws Exception {
        AppHost host = launch("discover", "reader1");
        Activity shelf = host.top();
        tap(host, shelf, "Discover");
        host.shot(shelf);
        // A New badge must show on the Discover tab, and Debug config must not be shown at this
        // point.
        assertNotNull(text(shelf.getWindow().getDecorView(), "New"));
        assertNull(text(shelf.getWindow().getDecorView(), "Debug config"));
        tap(host, shelf, "Rankings");
        assertTrue(host.top().getIntent().getStringExtra("url").endsWith("/discover/page?id=rank"));
        // Opening Rankings must store discover_focus_rank-1 as true in SPHelper.
        assertTrue(SPHelper.getInstance().getBoolean("discover_focus_rank-1", false));
        back(host);
        tap(host, shelf, "Book lists");
        assertTrue(host.top() instanceof ActivityMyBookList);
    }

    @Test
    public void channelManagerFromTheStoreSavesMovedChannelsAndTheStoreShowsTheOneChosen() throws Exception {
        AppHost host = launch("channels", null);
        JSONObject saves = AppHost.backend().store.getJSONObject("channel_saves");
        // The channel saves in the backend are emptied so that opening the manager and going back
        // without an edit can be shown to save nothing.
        saves.clear();
        Activity shelf = host.top();
        tap(host, shelf, "Store");
        tap(host, shelf, "Channels");
        shelf.onBackPressed();
        host.run(500);
        assertTrue(saves.isEmpty());

        tap(host, shelf, "Channels");
        tap(host, shelf, "History");
        DraggableGridView mine = shelf.findViewById(R.id.kI);
        // A long press on cell 1 starts a drag in the kI grid. Moving and lifting at 5 pixels
        // inside the top-left of cell 0 drops the channel there. The saved channel_my for this
        // device id must then start with id 2.
        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(1), 1, 1);
        View first = mine.getChildAt(0);
        mine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, first.getLeft() + 5, first.getTop() + 5, 0));
        mine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, first.getLeft() + 5, first.getTop() + 5, 0));
        host.run(300);
        host.shot(shelf);
        shelf.onBackPressed();
        host.run(300);
        tap(host, shelf, "Channels");
        // History is tapped in the manager. Afterwards, the main channel id must be 4, and the
        // store page must load a page headed History.
        tap(host, shelf, "History");
        JSONObject saved = saves.getJSONObject(Device.getDeviceId());
        assertEquals("2", saved.getJSONArray("channel_my").getJSONObject(0).getString("id"));
        assertEquals("4", ChannelDataManager.getInstance().getMainChannelId());
        // The store WebView is child 1 of the same parent as the Channels label. Its last loaded
        // URL is fetched again to read that page.
        WebView store = (WebView) ((ViewGroup) text(shelf.getWindow().getDecorView(), "Channels").getParent()).getChildAt(1);
        assertTrue(new String(HttpClient.readAll(new java.net.URL(shadowOf(store).getLastLoadedUrl()).openStream()), "UTF-8").contains("<h2>History</h2>"));
    }

    @Test
    public void skinsDownloadApplyReachTheOpenScreensAndOneNotOnTheServerSaysSo() throws Exception {
        AppHost host = launch("skin", null);
        tap(host, host.top(), "Me");
        discover(host, "Skins");
        // Ocean downloads from the backend and is applied. mReaderSkin must become Ocean,
        // toolbar_bg must become 0xFF1E88E5, and the In use mark must show.
        tap(host, host.top(), "Ocean.skin.zip");
        tap(host, host.top(), "Download");
        host.run(1000);
        host.shot(host.top());
        assertEquals("Ocean", ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
        assertEquals(0xFF1E88E5, ThemeManager.getInstance().getColor(R.color.toolbar_bg));
        assertNotNull(text(host.top().getWindow().getDecorView(), "In use"));
        back(host);
        // Forest is not on the server. The toast must be skin_download_failed, and Ocean must stay
        // applied.
        tap(host, host.top(), "Forest.skin.zip");
        tap(host, host.top(), "Download");
        assertEquals(AppHost.app().getString(R.string.skin_download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("Ocean", ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
        back(host);
        back(host);
        // The background of the bookshelf header R.id.BP is drawn into a 1x1 bitmap. Its pixel
        // must be 0xFF1565C0, showing the skin reached a screen opened before the change.
        Bitmap header = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        host.top().findViewById(R.id.BP).getBackground().draw(new Canvas(header));
        assertEquals(0xFF1565C0, header.getPixel(0, 0));
        tap(host, host.top(), "Me");
        host.shot(host.top());
        // The feedback text inside R.id.rC must take the color 0xFF0D47A1 after the skin change.
        assertEquals(0xFF0D47A1, ((TextView) text(host.top().findViewById(R.id.rC), AppHost.app().getString(R.string.mine_feedback))).getCurrentTextColor());
    }

    @Test
    public void networkDiagnosisChecksThisMachineRestartsAndOpensTheDebugPages() throws Exception {
        AppHost host = launch("network", null);
        discover(host, "Network diagnosis");
        // run(3000) leaves time for the checks to finish. R.id.ir must read kB, and R.id.im must
        // end with "/ms kx".
        host.run(3000);
        Activity screen = host.top();
        host.shot(screen);
        assertEquals("kB", ((TextView) screen.findViewById(R.id.ir)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.im)).getText().toString().endsWith("/ms kx"));
        ((TextView) screen.findViewById(R.id.im)).setText("");
        screen.findViewById(R.id.is).performClick();
        host.run(3000);
        assertTrue(((TextView) screen.findViewById(R.id.im)).getText().toString().endsWith("/ms kx"));
        // After 52 taps on R.id.iq, Debug config must be tappable back on the bookshelf.
        for (int i = 0; i < 52; i++) screen.findViewById(R.id.iq).performClick();
        back(host);
        Activity shelf = host.top();
        tap(host, shelf, "Debug config");
        Activity page = host.top();
        // Type 2, Topic 3 and channel 8081 are submitted. Reopening must show xU and fW checked
        // and hx ending with the 8081 line, and AppFlags.topicType must be 3.
        tap(host, page, "Type 2");
        tap(host, page, "More…");
        tap(host, page, "Topic 3");
        ((TextView) page.findViewById(R.id.wY)).setText("8081");
        tap(host, page, "Submit");
        assertEquals(3, AppFlags.topicType);
        tap(host, shelf, "Debug config");
        page = host.top();
        host.shot(page);
        assertTrue(((RadioButton) page.findViewById(R.id.xU)).isChecked());
        assertTrue(((RadioButton) page.findViewById(R.id.fW)).isChecked());
        assertTrue(((TextView) page.findViewById(R.id.hx)).getText().toString().endsWith("通道号：8081"));
        tap(host, page, "Type 3");
        tap(host, page, "More…");
        // With Type 3 selected, R.id.hC must be gone after More….
        assertEquals(View.GONE, page.findViewById(R.id.hC).getVisibility());
        tap(host, page, "Cancel");

        // With every plugin removed from the store, Plug-in info shows R.id.jm. Once
        // pluginwebdiff_pdf is put back, Retry must finish that page, and the new top screen must
        // list the plugin's fields line by line.
        JSONObject plugins = AppHost.backend().store.getJSONObject("plugins");
        JSONObject pdf = plugins.getJSONObject("pluginwebdiff_pdf");
        plugins.clear();
        tap(host, shelf, "Plug-in info");
        page = host.top();
        assertEquals(View.VISIBLE, page.findViewById(R.id.jm).getVisibility());
        plugins.put("pluginwebdiff_pdf", pdf);
        tap(host, page, "Retry");
        assertTrue(page.isFinishing());
        host.shot(host.top());
        assertNotNull(text(host.top().getWindow().getDecorView(), "id: pluginwebdiff_pdf\nname: PDF reader\nversion: 1.2\ndesc: Opens PDF books"));
        back(host);
        // The plug-in list must also show the restored plugin by its name.
        tap(host, shelf, "Plug-ins");
        assertTrue(host.top() instanceof ActivityPluginMain);
        assertNotNull(text(host.top().getWindow().getDecorView(), "PDF reader"));
    }

    @Test
    public void withoutANetworkTheDiagnosisSendsToSettings() throws Exception {
        AppHost host = launch("network-none", null);
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the diagnosis page offers settings, and R.id.eQ must start an
        // intent with ACTION_WIRELESS_SETTINGS.
        shadowOf(cm).setActiveNetworkInfo(null);
        discover(host, "Network diagnosis");
        host.shot(host.top());
        host.top().findViewById(R.id.eQ).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(host.top()).getNextStartedActivity().getAction());
    }

    @Test
    public void wifiSendTakesTheFilesChosenInUploadModeAndOffersNoSentFileAgain() throws Exception {
        // Two 40000-byte files on external storage are the files the picker can offer.
        for (String name : new String[]{"one.txt", "two.epub"}) {
            try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
                out.write(new byte[40000]);
            }
        }
        AppHost host = launch("wifi", null);
        discover(host, "Wi-Fi send");
        Activity page = host.top();
        // The first round selects all files, and the upload button must read local_upload with 2.
        // The second round must read 0, because files already sent are not offered again. The
        // backend then holds exactly 2 uploads.
        for (int sent : new int[]{2, 0}) {
            tap(host, page, "Add");
            tap(host, host.top(), "Select all");
            tap(host, host.top(), AppHost.app().getString(R.string.local_upload, sent));
            host.run(1500);
        }
        host.shot(page);
        assertNotNull(text(page.getWindow().getDecorView(), "传输成功"));
        assertEquals(2, AppHost.backend().store.getJSONArray("wifi_uploads").size());
        // Clear asks for confirmation, and once confirmed R.id.DO must be visible.
        tap(host, page, "Clear");
        confirm(host);
        assertEquals(View.VISIBLE, page.findViewById(R.id.DO).getVisibility());
    }

    @Test
    public void appLockIsSetAndClearedFromTheAccountSafetyRow() throws Exception {
        AppHost host = launch("applock", "reader1");
        tap(host, host.top(), "Me");
        // R.id.qE on the Me tab opens the account safety screen, which stays under the lock pages.
        host.top().findViewById(R.id.qE).performClick();
        host.run(800);
        Activity safety = host.top();
        // First pass: the switch opens AppLockSetPasswordActivity, entering 1234 sets the lock,
        // and both the switch and mEnableAppLock read on. Second pass: the switch opens
        // AppLockActivity, entering 1234 again clears the lock, and both read off.
        for (Class<?> screen : new Class<?>[]{AppLockSetPasswordActivity.class, AppLockActivity.class}) {
            safety.findViewById(R.id.app_lock_switch).performClick();
            host.run(500);
            assertTrue(screen.isInstance(host.top()));
            ((TextView) host.top().findViewById(R.id.app_lock_input)).setText("1234");
            host.top().findViewById(R.id.app_lock_ok).performClick();
            host.run(500);
            host.shot(safety);
            assertEquals(screen == AppLockSetPasswordActivity.class, ((CompoundButton) safety.findViewById(R.id.app_lock_switch)).isChecked());
            assertEquals(screen == AppLockSetPasswordActivity.class, ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock);
        }
    }
}
