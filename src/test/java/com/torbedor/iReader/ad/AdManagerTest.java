/*
 * Launches the app to the shelf and checks that the interstitial and reward-video placements named
 * in preferences are loaded and ready to show. Both ad objects are looked up by the ids that
 * AdManager keeps in SPHelper. Each ad is shown and closed in turn, with idle and onScreen from
 * AdTestBase driving time and finding the close control. The last check reads the show_result
 * event recorded by that base class.
 */
package com.torbedor.iReader.ad;

import android.app.Activity;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torvanix.AdTestBase;
import com.torvanix.interstitial.ad.InterstitialAd;
import com.torvanix.rewardvideo.impl.RewardVideoAgent;
import com.vellelor.iReader.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest extends AdTestBase {

    @Test
    public void theStrategysPlacementsLoadOnTheShelfReadyToShow() {
        AppHost.pastGuide();
        AppHost host = new AppHost();
        host.launch();
        host.reaches(ActivityBookShelf.class);
        Activity shelf = host.top();
        // Idling 300 ms after reaching the shelf gives the placements time to load before
        // readiness is checked.
        idle(300);

        // The placement ids come from SPHelper under AdManager's keys, with an empty string as the
        // default.
        InterstitialAd interstitial = InterstitialAd.getInstance(shelf, SPHelper.getInstance().getString(AdManager.KEY_INTERSTITIAL, ""));
        RewardVideoAgent rewardVideo = RewardVideoAgent.getInstance(shelf, SPHelper.getInstance().getString(AdManager.KEY_REWARD_VIDEO, ""));
        assertTrue(interstitial.isAdReady());
        assertTrue(rewardVideo.isAdReady(false));

        interstitial.showAd();
        onScreen("close").performClick();
        idle(1);
        rewardVideo.show();
        // The reward video is shown and 15000 ms of idle time pass before its close control is
        // tapped.
        idle(15000);
        onScreen("close").performClick();
        idle(1);
        // The first show_result event received must carry the unit group id u112.
        assertEquals("u112", received("event", "key", "show_result").get(0).get("unit_group_id"));
    }
}
