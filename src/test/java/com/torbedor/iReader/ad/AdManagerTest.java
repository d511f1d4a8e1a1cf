package com.torbedor.iReader.ad;

import android.app.Activity;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.guide.GuideRecord;
import com.torvanix.AdTestBase;
import com.torvanix.interstitial.api.TorvaNixInterstitialListener;
import com.torvanix.rewardvideo.api.TorvaNixRewardVideoListener;
import com.vellelor.iReader.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest extends AdTestBase {

    @Test
    public void theStrategysPlacementsLoadOnTheShelfAndShowTheirAdsForAScreen() {
        AppHost.backend();
        GuideRecord.saveGuideVersion(Device.APP_UPDATE_VERSION);
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        AppHost host = new AppHost();
        host.launch();
        for (int i = 0; i < 50 && !(host.top() instanceof ActivityBookShelf); i++) host.run(200);
        Activity shelf = host.top();
        idle(300);

        AdManager.showInterstitial(shelf, listener(TorvaNixInterstitialListener.class));
        onScreen("close").performClick();
        idle(1);
        AdManager.showRewardVideo(shelf, listener(TorvaNixRewardVideoListener.class));
        idle(15000);
        onScreen("close").performClick();
        idle(1);
        assertEquals(Arrays.asList("onInterstitialAdShow", "onInterstitialAdVideoStart", "onInterstitialAdClose",
                "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayEnd", "onRewardedVideoAdClosed:true"), events);
        assertEquals("u112", received("event", "key", "show_result").get(0).get("unit_group_id"));
    }
}
