/*
 * Checks the splash ad on the launch screen against a local ad server. Each test puts a splash
 * entry into the server's data, launches past the guide, waits until the splash_enable preference
 * is set, then moves time on with AdTestBase.idle. It then checks the countdown, the reports the
 * app sent back, and where the app lands. The server's earlier splash entry is saved when each
 * test instance is built and put back after the test, so one test's entry does not carry into the
 * next.
 */
package com.vellelor.iReader.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torvanix.AdTestBase;
import com.vellelor.iReader.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdTest {
    private final JSONObject splashAd = AdServer.splashAd();

    @After
    public void restoreTheSplashAd() throws Exception {
        AdServer.data().put("splash", splashAd);
    }

    /** Starts from the launcher, past the first run, with this splash ad on the ad server, until the ad is asked for. */
    private AppHost launch(String ad) throws Exception {
        AppHost.backend();
        // The entry uses unquoted keys and single quotes, which org.json's parser accepts.
        AdServer.data().put("splash", new JSONObject(ad));
        // Clears earlier reports so report sees only the ones sent during this launch.
        AdServer.received.clear();
        AppHost.pastGuide();
        AppHost host = new AppHost();
        host.screenDir = new File("target/screens-SplashAdTest");
        host.launch();
        // Polls in 200 ms steps, at most 50 times (10 s of run time), until splash_enable turns
        // true. If it never does, the loop just ends.
        for (int i = 0; i < 50 && !SPHelper.getInstance().getBoolean("splash_enable", false); i++) host.run(200);
        AdTestBase.idle(1);
        return host;
    }

    /**
     * Depth-first search for the first view of the given type. With a non-null text, the view must
     * also be a TextView whose text starts with it; a null text matches on type alone.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().startsWith(text))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private static int secondsLeft(AppHost host) {
        // The skip view's text is a three-character prefix followed by the seconds left, so
        // substring(3) leaves just the number.
        return Integer.parseInt(((TextView) find(host.top().getWindow().getDecorView(), TextView.class, "跳过 ")).getText().toString().substring(3));
    }

    /**
     * Returns the first report the server received for the splash with this type value, or null
     * when there is none.
     */
    private static Map<String, String> report(String type) {
        List<Map<String, String>> found = AdTestBase.received("splash", "type", type);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void theAdShowsWithItsSkipCountdown_thenClosesIntoTheShelf() throws Exception {
        AppHost host = launch("{fill: true, show_time: 60000, action: 1, data: 'http://localhost/ad'}");
        assertTrue(host.top() instanceof WelcomeActivity);
        assertTrue(find(host.top().getWindow().getDecorView(), TextView.class, "AD").isShown());
        host.shot(host.top());
        int left = secondsLeft(host);
        AdTestBase.idle(1000);
        // One second of idle time must lower the countdown. By then one show has been counted and
        // a type 0 report has been sent with an empty user.
        assertTrue(secondsLeft(host) < left);
        assertEquals(1, SPHelper.getInstance().getInt("splash_show_count", 0));
        assertEquals("", report("0").get("user"));
        // Running out the remaining seconds closes the splash and leads to the shelf.
        AdTestBase.idle(left * 1000);
        assertTrue(host.reaches(ActivityBookShelf.class));
    }

    @Test
    public void skipGoesToTheShelfAtOnce() throws Exception {
        AppHost host = launch("{fill: true, show_time: 60000}");
        find(host.top().getWindow().getDecorView(), TextView.class, "跳过").performClick();
        assertTrue(host.reaches(ActivityBookShelf.class));
    }

    @Test
    public void aClickOpensTheAdsTargetOverTheShelf() throws Exception {
        AppHost host = launch("{fill: true, show_time: 60000, action: 1, data: 'http://localhost/ad'}");
        WelcomeActivity welcome = (WelcomeActivity) host.top();
        TextView skip = (TextView) find(welcome.getWindow().getDecorView(), TextView.class, "跳过 ");
        // Clicking the ad opens the web screen over the shelf, with the ad's data as its url
        // extra, and sends a type 1 report.
        find(host.top().getWindow().getDecorView(), TextView.class, "AD").performClick();
        assertTrue(host.reaches(ActivityWeb.class));
        assertEquals("http://localhost/ad", host.top().getIntent().getStringExtra("url"));
        assertTrue(host.find(ActivityBookShelf.class) != null);
        assertEquals("1", report("1").get("type"));
        // The splash is gone, and its countdown with it.
        host.run(1500);
        assertTrue(welcome.isDestroyed());
        // Once the splash is destroyed its countdown must stop, so the skip text stays the same
        // over three more seconds.
        String left = skip.getText().toString();
        AdTestBase.idle(3000);
        assertEquals(left, skip.getText().toString());
    }

    @Test
    public void noAdFallsBackToTheBuiltInSplash() throws Exception {
        // With no fill and a 30 s delay, the first child of the AdViewGroup stays gone until the
        // delay passes. The built-in splash then shows, and no AD view appears.
        AppHost host = launch("{fill: false, delay: 30000}");
        WelcomeActivity welcome = (WelcomeActivity) host.top();
        View fallback = ((ViewGroup) find(welcome.getWindow().getDecorView(), AdViewGroup.class, null)).getChildAt(0);
        assertEquals(View.GONE, fallback.getVisibility());
        AdTestBase.idle(30000);
        assertEquals(View.VISIBLE, fallback.getVisibility());
        assertNull(find(welcome.getWindow().getDecorView(), TextView.class, "AD"));
        assertTrue(host.reaches(ActivityBookShelf.class));
    }
}
