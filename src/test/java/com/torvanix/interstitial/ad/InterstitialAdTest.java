package com.torvanix.interstitial.ad;

import com.torvanix.AdTestBase;
import com.torvanix.core.AdCacheManager;
import com.torvanix.interstitial.api.TorvaNixInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends AdTestBase {
    private static final String ADAPTER = "adserver.LocalInterstitialAdapter";

    /**
     * The same recording listener goes to setListener and to loadAd, so every call lands in the
     * shared events list whichever path fires it.
     */
    private InterstitialAd load(String placementId) {
        InterstitialAd ad = InterstitialAd.getInstance(activity, placementId);
        TorvaNixInterstitialListener listener = listener(TorvaNixInterstitialListener.class);
        ad.setListener(listener);
        ad.loadAd(new HashMap<String, String>(), listener);
        return ad;
    }

    /**
     * Requires exactly one load callback within 200 ms, then clears events so later assertions see
     * only what the show produces.
     */
    private InterstitialAd loaded(String content) throws Exception {
        InterstitialAd ad = load(placement(ADAPTER, content));
        idle(200);
        assertEquals(Arrays.asList("onInterstitialAdLoaded"), events);
        events.clear();
        return ad;
    }

    @Test
    public void loadTriesTheUnitGroupsInOrder_pastATimeoutAndAFailure() throws Exception {
        // Each group has a 1000 ms timeout: u0 times out at 1000, u1 fails at 1100 and u2 fills at
        // 1200.
        String id = placement(ADAPTER, "{fill: true, delay: 5000}", "{fill: false, delay: 100}", "{fill: true, delay: 100}");
        InterstitialAd ad = load(id);
        // At 1050 u1 is still pending, so there is no callback and nothing is ready yet.
        idle(1050);
        assertTrue(events.isEmpty());
        assertFalse(ad.isAdReady());
        idle(200);
        assertEquals(Arrays.asList("onInterstitialAdLoaded"), events);
        assertEquals(id + "-u2", AdCacheManager.getInstance().getCache(id).getAdapter().getTrackingInfo().getUnitGroupId());
        // By 6250 ms u0's fill at 5000 has arrived, yet the event count stays at one.
        idle(5000);
        assertEquals("the timed-out unit group's late fill is dropped", 1, events.size());
    }

    @Test
    public void loadFailsWithTheNetworksErrorATimeoutOrWithoutAStrategy() throws Exception {
        // The three loads run side by side: an unknown placement, a network with no fill, and a
        // rewarded-video adapter on an interstitial. Their failures are asserted in that order.
        load("no-such-placement");
        load(placement(ADAPTER, "{fill: false}"));
        load(placement("adserver.LocalRewardVideoAdapter", "{fill: true}"));
        idle(1000);
        assertEquals(Arrays.asList("onInterstitialAdLoadFail:4002", "onInterstitialAdLoadFail:4000", "onInterstitialAdLoadFail:4003"), events);
    }

    @Test
    public void showShowsTheAdAndPlaysItsVideo() throws Exception {
        InterstitialAd ad = loaded("{fill: true, video_ms: 3000}");
        ad.showAd();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("onInterstitialAdShow", "onInterstitialAdVideoStart"), events);
        // The show result is posted to the event server during showAd, before any idling.
        assertEquals("1", received("event", "key", "show_result").get(0).get("result"));
        idle(3000);
        assertEquals("onInterstitialAdVideoEnd", last());
        // After the 3000 ms video the tracking pings are types 4, 8 and 9, in that order.
        assertEquals(Arrays.asList("4", "8", "9"), pings());
    }

    @Test
    public void clickIsTrackedAndReportedWithTheAdsFields() throws Exception {
        // The click's tracking ping and its event record must carry the same placement, unit
        // group, source, group and a 32-character request id.
        InterstitialAd ad = loaded("{fill: true}");
        ad.showAd();
        onScreen("ad").performClick();
        assertEquals("onInterstitialAdClicked", last());
        Map<String, String> ping = received("tracking", "type", "6").get(0);
        Map<String, String> event = received("event", "key", "click").get(0);
        for (Map<String, String> r : Arrays.asList(ping, event)) {
            assertEquals(ad.placementId, r.get("placement_id"));
            assertEquals(ad.placementId + "-u0", r.get("unit_group_id"));
            assertEquals("src0", r.get("adsource_id"));
            assertEquals("g", r.get("group_id"));
            assertEquals(32, r.get("request_id").length());
        }
        assertEquals("1", event.get("result"));
        assertEquals("local", event.get("network_name"));
        assertEquals("1", event.get("network_type"));
        assertEquals("0", event.get("level"));
    }

    @Test
    public void closeEndsTheAd_andTheNextOneIsLoadedForTheNextShow() throws Exception {
        InterstitialAd ad = loaded("{fill: true, delay: 100}");
        ad.showAd();
        // Showing consumes the loaded ad. The 200 ms idle gives the next load, with its 100 ms
        // delay, time to fill before close is tapped.
        assertFalse(ad.isAdReady());
        idle(200);
        onScreen("close").performClick();
        // The close callback is only seen after one more looper step.
        idle(1);
        assertEquals("onInterstitialAdClose", last());
        assertEquals("1", received("event", "key", "close").get(0).get("result"));
        assertTrue(ad.isAdReady());
        ad.showAd();
        onScreen("close").performClick();
        idle(1);
        assertEquals(Arrays.asList("onInterstitialAdShow", "onInterstitialAdClose", "onInterstitialAdShow", "onInterstitialAdClose"), events);
    }

    @Test
    public void showWithNothingLoadedFailsWith4001() throws Exception {
        // Nothing is loaded here, so the show failure arrives through onInterstitialAdLoadFail
        // with 4001, and the show_result record carries result 0 with the code in its message.
        InterstitialAd ad = InterstitialAd.getInstance(activity, placement(ADAPTER, "{fill: false}"));
        ad.setListener(listener(TorvaNixInterstitialListener.class));
        ad.showAd();
        assertEquals(Arrays.asList("onInterstitialAdLoadFail:4001"), events);
        Map<String, String> result = received("event", "key", "show_result").get(0);
        assertEquals("0", result.get("result"));
        assertTrue(result.get("msg").contains("4001"));
    }

    @Test
    public void aVideoErrorIsTrackedWithItsOwnType() throws Exception {
        InterstitialAd ad = loaded("{fill: true, video_ms: 1000, video_error: true}");
        ad.showAd();
        idle(1000);
        assertEquals("onInterstitialAdVideoError:4000", last());
        // Only the last ping differs from the ended-video case, 10 instead of 9.
        assertEquals(Arrays.asList("4", "8", "10"), pings());
    }
}
