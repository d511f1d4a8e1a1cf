/*
 * Checks what the app does with the server's answers at start-up: feature switches, message
 * channels, the cloud shelf, channel data and the update prompt. Tests seed values into
 * AppHost.backend().store before launching, then read the effects from SPHelper,
 * MsgChannelManager, AppFeatureSwitch and the dialogs shown. launchAsReturningUser records the
 * guide as already seen and saves a user name, so the app goes straight to the shelf. Where a test
 * changes shared backend values, a finally block sets them back, so the tests that follow start
 * from the same defaults.
 */
package com.torbedor.iReader.core.softUpdate;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.msg.channel.MsgChannelManager;
import com.torbedor.iReader.app.AppFeatureSwitch;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cloud3.ui.CloudShelfHelper;
import com.torbedor.iReader.guide.GuideRecord;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartServerWorkTest {

    private static AppHost launchAsReturningUser() {
        AppHost.backend();
        // Saving the current guide version skips the guide, and the user name in the "account"
        // preferences makes the app start as reader1.
        GuideRecord.saveGuideVersion(Device.APP_UPDATE_VERSION);
        AppHost.app().getSharedPreferences("account", 0).edit().putString("user_name", "reader1").apply();
        AppHost host = new AppHost();
        host.launch();
        return host;
    }

    @Test
    public void startRequestsReachTheServerAndTakeEffect() {
        AppHost.backend().store.getJSONObject("switches").put("exchange_code", true);
        // The cloud shelf is keyed by user name, so it must match the name saved in
        // launchAsReturningUser.
        AppHost.backend().store.getJSONObject("cloud_shelf").put("reader1", com.alibaba.fastjson.JSON.parseArray("[{\"id\":\"1001\"}]"));
        AppHost.backend().store.getJSONObject("version").put("version", "9.0.0");
        try {
            AppHost host = launchAsReturningUser();
            assertTrue(host.top() instanceof ActivityBookShelf);
            assertTrue(AppFeatureSwitch.isExchangeCodeEnabled());
            assertEquals("welcome", MsgChannelManager.getInstance().getChannelValue("9"));
            assertEquals("returning", MsgChannelManager.getInstance().getChannelValue("10oduf"));
            assertEquals(2, SPHelper.getInstance().getInt("msg_center_num", 0));
            assertTrue(SPHelper.getInstance().getString(CloudShelfHelper.KEY, "").contains("1001"));
            assertTrue(SPHelper.getInstance().getString("channel_data", "").contains("Featured"));
            AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("New version 9.0.0", shadowOf(prompt).getTitle().toString());
        } finally {
            AppHost.backend().store.getJSONObject("switches").put("exchange_code", false);
            AppHost.backend().store.getJSONObject("version").put("version", "1.0.0");
        }
    }

    @Test
    public void aNewerVersionIsOfferedOncePerRun() {
        AppHost.backend().store.getJSONObject("version").put("version", "9.0.0");
        AppHost host = new AppHost();
        host.launch();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.top().findViewById(R.id.guide_start).performClick();
        host.run(1000);
        // Going home and coming back is a second start in the same run, and it must not raise a
        // second prompt, so one dialog in total is shown.
        host.home(false);
        host.home(true);
        host.run(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exchangeCodePageAfterTheGuide() throws Exception {
        AppHost.backend().store.getJSONObject("switches").put("exchange_code", true);
        AppHost host = new AppHost();
        host.launch();
        host.top().findViewById(R.id.guide_start).performClick();
        assertTrue(host.reaches(ActivityWeb.class));
        assertNotNull(host.find(ActivityBookShelf.class));
        assertTrue(submit(host, "code=NOPE").contains("Wrong code"));
        // Backing out of the exchange page leaves no activity on top; a new launch returns to that
        // page until a right code is accepted.
        host.top().onBackPressed();
        host.run(300);
        assertNull(host.top());
        host.launch();
        assertTrue(host.reaches(ActivityWeb.class));
        submit(host, "code=READ2024");
        // The right code lands on the shelf and records has_exchange_code as true.
        assertTrue(host.top() instanceof ActivityBookShelf);
        assertTrue(SPHelper.getInstance().getBoolean("has_exchange_code", false));
    }

    /** Sends the page's form as the web view does, and shows the web view the page it ends on. */
    private static String submit(AppHost host, String form) throws Exception {
        // The WebView is taken to be the first child of the content view.
        WebView web = (WebView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        // The form is posted to the last URL the WebView loaded, and the reply body is returned as
        // text.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes());
        String page = new String(c.getInputStream().readAllBytes());
        // The URL is read after the response, so onPageFinished gets the page the request ended
        // on.
        shadowOf(web).getWebViewClient().onPageFinished(web, c.getURL().toString());
        host.run(300);
        return page;
    }

    @Test
    public void sameVersionShowsNoPrompt_andVersionsCompareByNumber() {
        launchAsReturningUser();
        assertNull(ShadowAlertDialog.getLatestDialog());
        // Version parts compare as numbers: 1.10 is newer than 1.9, "1.0" is not newer than
        // "1.0.0", and 0.9.9 is not newer than 1.0.0.
        assertTrue(SoftUpdateChecker.isNewer("1.10", "1.9"));
        assertFalse(SoftUpdateChecker.isNewer("1.0", "1.0.0"));
        assertFalse(SoftUpdateChecker.isNewer("0.9.9", "1.0.0"));
    }

    @Test
    public void withTheServerDownTheAppGoesOn_andFailedEventsAreSentLater() throws Exception {
        // With the backend down the app still reaches the shelf, with an empty channel value and
        // the exchange-code switch off.
        AppHost.restartBackend(false);
        try {
            AppHost host = launchAsReturningUser();
            assertTrue(host.top() instanceof ActivityBookShelf);
            assertEquals("", MsgChannelManager.getInstance().getChannelValue("9"));
            assertFalse(AppFeatureSwitch.isExchangeCodeEnabled());
            host.run(500);
        } finally {
            AppHost.restartBackend(true);
        }
        // After the backend is back, a new launch sends the events that failed earlier, so an
        // "open" event shows up in the realtime list.
        AppHost host = new AppHost();
        host.launch();
        assertTrue(AppHost.backend().store.getJSONArray("realtime").toString().contains("open"));
    }
}
