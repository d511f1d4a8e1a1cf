/*
 * Covers the app's start and the shelf that follows: the first-run guide, a start interrupted by
 * Home, a pushed notification, a denied permission, the extras the shelf routes, double back to
 * exit, night mode, the network-warning dialog and some menu builders. Most tests launch through
 * AppHost, with launchPastGuide skipping the guide, and run the main looper for set times so
 * posted work finishes before the checks. deliver sends an intent to the shelf already on top. The
 * menu test calls AppHost.backend and the code under test directly without launching, and the
 * night-mode test builds its splash directly before launching.
 */
package com.vellelor.iReader.ui.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookLibrary.model.ChannelDataManager;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.guide.GuideRecord;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReader.ui.activity.SelectBook.SelectBookActivity;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static AppHost launchPastGuide() {
        AppHost.pastGuide();
        AppHost host = new AppHost();
        host.launch();
        return host;
    }

    /**
     * Sends the intent to the running shelf. FLAG_ACTIVITY_SINGLE_TOP makes the shelf on top
     * receive it as a new intent rather than starting a second shelf, and 300 ms lets it act.
     */
    private static void deliver(AppHost host, Intent intent) {
        intent.setClass(AppHost.app(), ActivityBookShelf.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        host.top().startActivity(intent);
        host.run(300);
    }

    @Test
    public void firstRunShowsGuideThenShelf_laterRunGoesStraightToShelf() {
        AppHost host = new AppHost();
        host.launch();
        // Without pastGuide, the first launch shows the book-selection guide over the shelf and
        // never creates WelcomeActivity.
        assertTrue(host.top() instanceof SelectBookActivity);
        assertNotNull(host.find(ActivityBookShelf.class));
        assertNull(host.find(WelcomeActivity.class));
        View start = host.top().findViewById(R.id.guide_start);
        ((ViewGroup) start.getParent()).getChildAt(2).performClick();
        start.performClick();
        host.run(300);
        assertTrue(host.top() instanceof ActivityBookShelf);
        // Finishing the guide records it as shown, stores the current app version, and leaves main
        // channel 3 set.
        assertTrue(GuideRecord.isGuideShown());
        assertEquals(Device.APP_UPDATE_VERSION, SPHelper.getInstance().getString("iReader_version", ""));
        assertEquals("3", ChannelDataManager.getInstance().getMainChannelId());

        // A second launch, with the guide record kept, goes straight to the shelf.
        AppHost again = new AppHost();
        again.launch();
        assertTrue(again.top() instanceof ActivityBookShelf);
        assertNull(again.find(SelectBookActivity.class));
    }

    @Test
    public void homeDuringASlowStart_backOpensTheShelf() {
        AppHost host = new AppHost();
        // Holding the ConfigMgr class lock keeps that thread blocked while Home is pressed, so the
        // start is still unfinished; leaving the block lets it go on.
        synchronized (ConfigMgr.class) { // the splash's init thread waits here
            host.launch();
            host.home(false);
        }
        host.run(500);
        host.home(true);
        // Once the start has completed, a shelf must exist.
        assertNotNull(host.find(ActivityBookShelf.class));
    }

    @Test
    public void tappingAPushedMessageOpensTheAppAndCancelsIt() throws Exception {
        AppHost host = launchPastGuide();
        // A broadcast with the action package name plus nocket_notify and pushId 7 posts
        // notification 7. Sending its content intent must open the app and cancel that
        // notification.
        AppHost.app().sendBroadcast(new Intent(AppHost.app().getPackageName() + "nocket_notify").putExtra("pushId", 7));
        host.run(300);
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(7).contentIntent.send();
        host.run(1500);
        assertNull(shadowOf(nm).getNotification(7));
        assertTrue(host.top() instanceof ActivityBookShelf);
    }

    @Test
    public void deniedPermissionRunsOnDenied_andTheStartWaits() {
        AppHost host = new AppHost();
        // With permissions refused, the launch stays on WelcomeActivity and shows the
        // permission_denied alert instead of going on.
        host.grantPermissions = false;
        host.launch();
        assertTrue(host.top() instanceof WelcomeActivity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(AppHost.app().getString(R.string.permission_denied), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void shelfRoutesNavPositionOnlineAndExit() {
        AppHost host = launchPastGuide();
        ActivityBookShelf shelf = (ActivityBookShelf) host.top();
        // navPosition 1 selects the web tab and 0 the shelf tab. isOnline puts a WebFragment on
        // top of the cover fragments, and isExit finishes the shelf and kills the process.
        deliver(host, new Intent().putExtra("navPosition", 1));
        assertEquals(MainTabConfig.TAB_WEB, MainTabConfig.currentTab);
        deliver(host, new Intent().putExtra("navPosition", 0));
        assertEquals(MainTabConfig.TAB_SHELF, MainTabConfig.currentTab);
        deliver(host, new Intent().putExtra("isOnline", true));
        assertTrue(shelf.getCoverFragmentManager().getTopFragment() instanceof WebFragment);
        deliver(host, new Intent().putExtra("isExit", true));
        assertTrue(shelf.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backTwiceWithinASecondExits() {
        AppHost host = launchPastGuide();
        ActivityBookShelf shelf = (ActivityBookShelf) host.top();
        // Kill records left over from earlier would otherwise make the final check pass by
        // themselves.
        ShadowProcess.clearKilledProcesses();
        shelf.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first back press only shows the exit hint toast.
        assertEquals(AppHost.app().getString(R.string.exit_app_alert), ShadowToast.getTextOfLatestToast());
        // 1100 ms is past the one-second window, so the next press counts as a first press again
        // and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        shelf.onBackPressed();
        assertFalse(shelf.isFinishing());
        // This press comes right after the previous one, inside the window, so the shelf finishes;
        // 500 ms lets the kill happen.
        shelf.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shelf.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void nightModeDimsTheSplashAndShadowsTheShelf() {
        AppHost.backend();
        // Night mode is switched on before the splash is built, so it draws dimmed from the start.
        ConfigMgr.getInstance().getGeneralConfig().mEnableNight = true;
        Intent launcher = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        // The splash is built directly from the launcher intent, and 900 ms of looper time lets it
        // lay out before drawing.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        View splash = welcome.findViewById(android.R.id.content);
        Bitmap bitmap = Bitmap.createBitmap(splash.getWidth(), splash.getHeight(), Bitmap.Config.ARGB_8888);
        splash.draw(new Canvas(bitmap));
        // Samples the horizontal middle, 5 px above the bottom edge, and takes a red channel under
        // 140 as the sign of dimming.
        int pixel = bitmap.getPixel(splash.getWidth() / 2, splash.getHeight() - 5);
        assertTrue("dimmed splash, got " + Integer.toHexString(pixel), Color.red(pixel) < 140);

        AppHost host = launchPastGuide();
        // On the shelf, the night shadow view must be both shown and visible.
        assertTrue(((ActivityBookShelf) host.top()).getNightShadowView().isShown());
        assertEquals(View.VISIBLE, ((ActivityBookShelf) host.top()).getNightShadowView().getVisibility());
    }

    @Test
    public void netWarnDialogHandsOnTheCheckboxAndKeepsTheFlag() {
        AppHost host = launchPastGuide();
        final Object[] got = new Object[2];
        // The callback stores the type and data it receives.
        NetWarnDialog.showNetWarnDialog(host.top(), "title", "Don't ask again", "OK", "Cancel", (type, data) -> {
            got[0] = type;
            got[1] = data;
        });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CheckBox box = dialog.findViewById(R.id.hO);
        assertEquals("Don't ask again", box.getText().toString());
        box.setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button hands over type 11 with the checkbox state, here true.
        assertEquals(11, got[0]);
        assertEquals(true, got[1]);

        // isNetWarnShown turns true either from sessionSkipWarning or after markNetWarnShown. The
        // flag is reset in between, so the second case is checked on its own.
        assertFalse(NetWarnDialog.isNetWarnShown());
        NetWarnDialog.sessionSkipWarning = true;
        assertTrue(NetWarnDialog.isNetWarnShown());
        NetWarnDialog.sessionSkipWarning = false;
        NetWarnDialog.markNetWarnShown();
        assertTrue(NetWarnDialog.isNetWarnShown());
    }

    @Test
    public void menusMarkTheCurrentSettingAndFormatTheCount() {
        AppHost.backend();
        // With a custom light-up time of 15, the light menu has four entries. The third holds 15
        // and carries drawable sq on its right, while the first carries none.
        ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime = 15;
        ArrayList<Aliquot> light = IMenu.initAliquotLight();
        assertEquals(4, light.size());
        assertEquals(15, light.get(2).mAliquotValue);
        assertEquals(R.drawable.sq, light.get(2).mSrcRightDrawableId);
        assertEquals(0, light.get(0).mSrcRightDrawableId);
        // The local book menu has three entries for false; for true, its first entry is rename.
        assertEquals(3, IMenu.initLocalBookMenu(false).size());
        assertEquals(IMenu.MENU_ID_LOCAL_RENAME, IMenu.initLocalBookMenu(true).get(0).mId);
        // With the label from string nR and a count of 7, the result's text must read exactly nR
        // 7.
        assertEquals("nR 7", IMenu.file2ShelfHTML(AppHost.app().getString(R.string.nR), 7).toString());
    }
}
