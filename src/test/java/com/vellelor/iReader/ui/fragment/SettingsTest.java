/*
 * Drives the settings screens of the running app through AppHost, reached by tapping Me and then
 * Settings on the bookshelf, and then taps rows in their preference lists. openSettings starts the
 * app signed in as reader1. row finds a Preference by its title in the android.R.id.list ListView
 * and clicks that item. opens checks which screen a row starts and then finishes it. shows looks
 * for visible text in a window. Each test then checks what its taps changed: the config held by
 * ConfigMgr, Account, the backend store reached through AppHost.backend(), or the screens still
 * open under the top one.
 */
package com.vellelor.iReader.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.GeneralConfig;
import com.torbedor.iReader.read.Config.ReadConfig;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.setting.ui.ActivityMessageNotification;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.setting.ui.ActivitySettingAccountSafety;
import com.torbedor.iReader.setting.ui.ActivitySettingNotification;
import com.torbedor.iReader.setting.ui.FragmentMessageNotification;
import com.torbedor.iReader.tools.FILE;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.vellelor.iReader.ui.fragment.TabScreensTest.launch;
import static com.vellelor.iReader.ui.fragment.TabScreensTest.tap;
import static com.vellelor.iReader.ui.fragment.TabScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings screens, run from the started app: Me, then Settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Starts the app signed in as reader1 and walks to the settings screen. Setting screenDir
     * again sends screenshots to a folder named by the caller under this class's target folder,
     * instead of the folder launch picked. The final assertion fails right away if the taps landed
     * on some other screen.
     */
    static AppHost openSettings(String name) throws Exception {
        AppHost host = launch(name, "reader1");
        host.screenDir = new File("target/screens-SettingsTest/" + name);
        tap(host, host.top(), "Me");
        tap(host, host.top(), "Settings");
        assertTrue(host.top() instanceof ActivityMySetting);
        return host;
    }

    /** Taps the settings row with the title, as the list hands a tap on it on. */
    static void row(AppHost host, Activity screen, String title) {
        // Settles by default, so callers can check the effect of the tap right after it.
        row(host, screen, title, true);
    }

    /** Taps the row; with settle = false the app is not run after the tap. */
    static void row(AppHost host, Activity screen, String title, boolean settle) {
        // Scans the preference list in adapter order. Only Preference items can match, and the
        // title goes through String.valueOf, so a null title reads as "null" and never equals a
        // real title.
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                // Clicks through the ListView with a cell view built fresh for position i. The
                // list's own item-click handling then runs, as it would for a touch, rather than
                // calling Preference methods directly.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                // With settle false, nothing queued after the tap, such as a server reply, has run
                // yet, so the caller can check the state before it.
                if (settle) host.run(600);
                return;
            }
        }
        // A missing row fails the test and names the title, so a renamed or hidden row is easy to
        // spot.
        throw new AssertionError("no row " + title);
    }

    /** Taps the row and comes back from the screen it opened, which must be of the given class. */
    static void opens(AppHost host, String row, Class<? extends Activity> screen) {
        // Compares the exact class of the top screen, so a subclass of the expected screen would
        // not pass.
        row(host, host.top(), row);
        assertEquals(screen, host.top().getClass());
        // Finishing the opened screen and running the app brings settings back to the top. This
        // matters because the next row call reads host.top().
        host.top().finish();
        host.run(300);
    }

    /**
     * True only when a shown TextView somewhere under the decor view has exactly this text. Hidden
     * views and partial matches don't count.
     */
    static boolean shows(Activity screen, String text) {
        return text(screen.getWindow().getDecorView(), text) != null;
    }

    /**
     * Fetched again on every call, so callers always read the live fields after a tap.
     */
    static GeneralConfig general() {
        return ConfigMgr.getInstance().getGeneralConfig();
    }

    /**
     * Night mode is tapped twice. The first tap must turn the flag on and show the night shadow
     * both on settings and on the bookshelf under it; the second tap must clear all three. The
     * test then clears the cache, opens each row's screen, and logs out, after which the xJ text
     * is gone and Account leads to LoginActivity.
     */
    @Test
    public void mySettingsTurnTheNight_clearTheCache_openTheirScreens_andLogOut() throws Exception {
        AppHost host = openSettings("settings");
        Activity settings = host.top();
        // The bookshelf stays open under settings, and its shadow shows that the night change
        // reaches screens that are not on top.
        ActivityBookShelf shelf = host.find(ActivityBookShelf.class);
        row(host, settings, "Night mode");
        host.shot(settings);
        assertTrue(general().mEnableNight);
        assertTrue(((ActivityBase) settings).getNightShadowView().isShown());
        assertTrue(shelf.getNightShadowView().isShown());
        row(host, settings, "Night mode");
        assertFalse(general().mEnableNight || shelf.getNightShadowView().isShown() || ((ActivityBase) settings).getNightShadowView().isShown());

        // A 2048-byte file in a subfolder of the cache directory shows that clearing reaches
        // nested files. Only the prefix of the toast is checked.
        File cached = new File(PATH.getCacheDir() + "old/page.bin");
        FILE.writeFile(new byte[2048], cached.getPath());
        row(host, settings, "Clear cache");
        assertFalse(cached.exists());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cache cleared: "));

        opens(host, "Feedback", ActivityWeb.class);
        opens(host, "Account safety", ActivitySettingAccountSafety.class);
        // While signed in, both Account and Account safety open ActivitySettingAccountSafety.
        // After the log out below, Account opens LoginActivity instead.
        opens(host, "Account", ActivitySettingAccountSafety.class);
        opens(host, "Message notifications", ActivityMessageNotification.class);
        opens(host, "xJ", LoginActivity.class);

        row(host, settings, "Log out");
        assertFalse(Account.getInstance().isLoggedIn());
        assertFalse(shows(settings, "xJ"));
        opens(host, "Account", LoginActivity.class);
    }

    /**
     * Before logging out, list 101 in the backend store gets a like from reader1. The detail page
     * opened afterwards as a guest must keep view hY hidden and still report mLikeAble as "true".
     */
    @Test
    public void loggedOutOwnerOpensTheListAsAGuest() throws Exception {
        AppHost host = openSettings("owner");
        AppHost.backend().store.getJSONObject("booklists").getJSONObject("lists").getJSONObject("101").getJSONArray("likes").add("reader1");
        row(host, host.top(), "Log out");
        com.torbedor.iReader.Entrance.BookListNavigator.startOnline(host.top(), "101");
        host.run(1500);
        // The detail is a fragment on top of the cover fragment manager of the top screen, not a
        // screen of its own.
        com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment f = (com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment) ((ActivityBase) host.top()).getCoverFragmentManager().getTopFragment();
        assertFalse(f.getView().findViewById(R.id.hY).isShown());
        assertEquals("true", f.getBeanDetail().mLikeAble);
    }

    @Test
    public void messageNotifications_keepPushAndTips_andTheAuthorSwitchFollowsTheServer() throws Exception {
        AppHost host = openSettings("notifications");
        row(host, host.top(), "Message notifications");
        Activity page = host.top();
        host.shot(page);
        SwitchPreference author = (SwitchPreference) ((android.preference.PreferenceFragment) page.getFragmentManager().findFragmentById(R.id.at)).findPreference("xU");
        assertTrue(author.isChecked());
        // Not settled, so the check below runs before the server has answered.
        row(host, page, "Author notices", false);
        // Until the server answers, the switch shows the state the server has.
        assertTrue(author.isChecked());
        host.run(600);
        // The backend keeps reader1's switches keyed by number. After the tap, key 4 must hold
        // "0", the switch and FragmentMessageNotification.isOpen must both be false, and the last
        // event whose block_name is that label must report close.
        JSONObject switches = AppHost.backend().store.getJSONObject("notice_switches").getJSONObject("reader1");
        assertEquals("0", switches.getString("4"));
        assertFalse(author.isChecked() || FragmentMessageNotification.isOpen);
        assertEquals("close", AppHost.lastEvent("block_name", "作者推送提醒").getString("cli_res_type"));

        // The server fails (it has lost its switches): the switch stays as it was.
        Object all = AppHost.backend().store.remove("notice_switches");
        row(host, page, "Author notices");
        assertFalse(author.isChecked());
        // The switches are put back so that the rows after this run against a working server.
        AppHost.backend().store.put("notice_switches", all);

        // Push messages and Community tips are only checked through their general config flags;
        // one tap each must leave both false.
        row(host, page, "Push messages");
        row(host, page, "Community tips");
        assertFalse(general().mEnablePush || general().mEnableCommunityTip);
        assertEquals("news_notice", AppHost.lastEvent("block_name", "互动消息").getString("page_type"));
        // Finishing the notification page and then settings must leave no ActivityMySetting in the
        // host.
        page.finish();
        host.run(300);
        host.top().finish();
        host.run(300);
        assertNull(host.find(ActivityMySetting.class));
    }

    @Test
    public void readerSettingsOfEachKindKeepTheirChoices() throws Exception {
        AppHost host = openSettings("reader");
        row(host, host.top(), "Reading");
        Activity page = host.top();
        assertTrue(page instanceof ActivityReaderSetting);
        row(host, page, "Screen stays lit");
        // The latest dialog holds the choices for keeping the screen lit. Clicking item 2 must
        // store 15 in mCustomLightUpTime and show "i" on the page.
        AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        choices.getListView().performItemClick(null, 2, 2);
        host.run(300);
        assertEquals(15, ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime);
        assertTrue(shows(page, "i"));
        row(host, page, "Traditional characters");
        assertTrue(ConfigMgr.getInstance().getReadConfig().mLanguage);
        // Turned: the page comes back once, not a second one over it.
        page = host.recreate();
        // R.id.at is the container the settings fragment is found in. A single child after
        // recreate shows the restored fragment was not added a second time.
        assertEquals(1, ((android.view.ViewGroup) page.findViewById(R.id.at)).getChildCount());
        host.shot(page);
        page.finish();
        host.run(300);
        // Each pair is a setting type passed as SETTING_TYPE_EXTRA and a row that this type shows.
        // Traditional characters must be absent for all three types. Afterwards, only the cartoon
        // row's effect is checked, through mCartoonDanmu.
        String[][] kinds = {{ActivityReaderSetting.TYPE_CARTOON, "Comments over the pictures"}, {ActivityReaderSetting.TYPE_CHM, "Rest reminder"}, {ActivityReaderSetting.TYPE_PDF, "Rest reminder"}};
        for (String[] kind : kinds) {
            host.top().startActivity(new Intent(host.top(), ActivityReaderSetting.class).putExtra(ActivityReaderSetting.SETTING_TYPE_EXTRA, kind[0]));
            host.run(300);
            row(host, host.top(), kind[1]);
            assertFalse(shows(host.top(), "Traditional characters"));
            host.top().finish();
            host.run(300);
        }
        assertTrue(ConfigMgr.getInstance().getReadConfig().mCartoonDanmu);
    }

    @Test
    public void autoBuyListsTheUsersBooks_andNoneOnceLoggedOut() throws Exception {
        AppHost host = openSettings("autobuy");
        Activity settings = host.top();
        row(host, settings, "Auto buy");
        host.shot(host.top());
        ListView books = (ListView) host.top().findViewById(R.id.bt);
        assertEquals(1, books.getCount());
        assertTrue(shows(host.top(), "Stars Over Water"));
        host.top().finish();
        host.run(300);
        row(host, settings, "Log out");
        row(host, settings, "Auto buy");
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.se).getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.bt).getVisibility());
    }

    @Test
    public void backupRestoresTheSettings_withTheNightVeil_orTheDefaults() throws Exception {
        AppHost host = openSettings("backup");
        row(host, host.top(), "Backup and restore");
        ActivityBase page = (ActivityBase) host.top();
        // Deleting the backup file first makes Ad show the setting_backup_none toast.
        new File(PATH.getBaseDir() + "backup/settings.json").delete();
        row(host, page, "Ad");
        assertEquals(AppHost.app().getString(R.string.setting_backup_none), ShadowToast.getTextOfLatestToast());
        ReadConfig read = ConfigMgr.getInstance().getReadConfig();
        // These are the values Ab backs up: a rest reminder of 90 and night on. Night is set on
        // the field directly.
        read.mRestMindTime = 90;
        general().mEnableNight = true;
        row(host, page, "Ab");
        // Changed after the backup. Night is turned off through changeNightTo, so the page shadow
        // is hidden before the restore.
        read.mRestMindTime = 45;
        general().changeNightTo(false);
        host.run(300);
        assertFalse(page.getNightShadowView().isShown());
        // Ad must bring back 90 and night mode, with the shadow showing on this page and on the
        // bookshelf below it.
        row(host, page, "Ad");
        assertEquals(90, read.mRestMindTime);
        assertTrue(general().mEnableNight && page.getNightShadowView().isShown());
        assertTrue(host.find(ActivityBookShelf.class).getNightShadowView().isShown());
        // After xG, the rest reminder must equal that of a freshly built ReadConfig and night must
        // be off.
        row(host, page, "xG");
        assertEquals(new ReadConfig().mRestMindTime, read.mRestMindTime);
        assertFalse(general().mEnableNight || page.getNightShadowView().isShown());
    }

    @Test
    public void noticePageShowsTheSwitches_andEyeProtectionStartsAndStopsTheFilter() throws Exception {
        AppHost host = openSettings("eyes");
        Activity settings = host.top();
        row(host, settings, "Notices");
        assertTrue(host.top() instanceof ActivitySettingNotification);
        row(host, host.top(), "Community tips");
        assertFalse(general().mEnableCommunityTip);
        host.top().finish();
        host.run(300);
        // Eye protection opens a page with its own Eye protection switch. Turning it on must start
        // ScreenFilterService, and turning it off must stop it, after which host.service returns
        // null.
        row(host, settings, "Eye protection");
        Activity eyes = host.top();
        row(host, eyes, "Eye protection");
        assertTrue(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        assertNotNull(host.service(ScreenFilterService.class));
        host.shot(eyes);
        row(host, eyes, "Eye protection");
        assertFalse(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        assertNull(host.service(ScreenFilterService.class));
    }
}
