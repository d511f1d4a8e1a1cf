package com.torvanix.rewardvideo.impl;

import com.torvanix.AdTestBase;
import com.torvanix.rewardvideo.api.TorvaNixRewardVideoListener;
import com.torvanix.strategy.StrategyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.LocalRewardVideoSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAgentTest extends AdTestBase {
    private static final String ADAPTER = "adserver.LocalRewardVideoAdapter";

    private RewardVideoAgent load(String placementId) {
        RewardVideoAgent agent = RewardVideoAgent.getInstance(activity, placementId);
        TorvaNixRewardVideoListener listener = listener(TorvaNixRewardVideoListener.class);
        agent.setListener(listener);
        // The show test looks for this setting's effect as the "(muted)" suffix on the ad's text.
        // The user data comes back as user_id and custom_data in the reward record.
        agent.setMediationSetting(LocalRewardVideoSetting.NETWORK_FIRM_ID, new LocalRewardVideoSetting(true));
        agent.setUserData("reader1", "chapter9");
        agent.loadAd(new HashMap<String, String>(), listener);
        return agent;
    }

    private RewardVideoAgent loaded(String content) throws Exception {
        RewardVideoAgent agent = load(placement(ADAPTER, content));
        // With no delay in the content, 10 ms of looper time is enough for the fill.
        idle(10);
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded"), events);
        events.clear();
        return agent;
    }

    @Test
    public void loadFallsThroughAFailingUnitGroup() throws Exception {
        // u0 fails at 100 ms and u1 fills at 200. The check at 150 sees nothing, and the one at
        // 250 sees the load.
        RewardVideoAgent agent = load(placement(ADAPTER, "{fill: false, delay: 100}", "{fill: true, delay: 100}"));
        idle(150);
        assertTrue(events.isEmpty());
        idle(100);
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded"), events);
        assertTrue(agent.isAdReady(true));
    }

    @Test
    public void showPlaysTheVideoWithTheNetworksSetting() throws Exception {
        RewardVideoAgent agent = loaded("{fill: true, video_ms: 3000}");
        agent.show();
        assertEquals(Arrays.asList("onRewardedVideoAdPlayStart"), events);
        assertTrue(((TextView) onScreen("ad")).getText().toString().endsWith("(muted)"));
        // Here the start pings come as 8 then 4, the reverse of the interstitial's order.
        assertEquals(Arrays.asList("8", "4"), pings());
        // The agent record with event id 1004701 carries the placement's strategy and traffic
        // group, and its group_id holds the unit group id.
        Map<String, String> start = received("agent", "event_id", "1004701").get(0);
        assertEquals(agent.placementId, start.get("placement_id"));
        assertEquals("sy", start.get("strategy_id"));
        assertEquals("t", start.get("traffic_group_id"));
        assertEquals(agent.placementId + "-u0", start.get("group_id"));
        assertEquals("1", start.get("network_firm_id"));
        assertEquals(32, start.get("request_id").length());
        assertEquals("1", received("event", "key", "show").get(0).get("result"));
        idle(3000);
        assertEquals("onRewardedVideoAdPlayEnd", last());
        assertEquals(Arrays.asList("8", "4", "9"), pings());
        // Tapping the ad after the video ended still counts as a click, adding ping 6 as the
        // fourth.
        onScreen("ad").performClick();
        assertEquals("onRewardedVideoAdPlayClicked", last());
        assertEquals("6", pings().get(3));
    }

    @Test
    public void closingAfterTheEndEarnsTheReward_beforeItNothing() throws Exception {
        RewardVideoAgent agent = loaded("{fill: true, video_ms: 3000}");
        agent.show();
        idle(3000);
        // Closing after the whole 3000 ms video gives the close callback with true and sends one
        // reward record holding the user data set in load.
        onScreen("close").performClick();
        idle(1);
        assertEquals("onRewardedVideoAdClosed:true", last());
        assertEquals("1", received("agent", "event_id", "1004702").get(0).get("result"));
        assertEquals("1", received("event", "key", "close").get(0).get("reward"));
        Map<String, String> reward = received("reward", "adsource_id", "src0").get(0);
        assertEquals("reader1", reward.get("user_id"));
        assertEquals("chapter9", reward.get("custom_data"));

        // The second show is closed after 1000 ms of its 3000 ms video. It reports false and adds
        // no reward record.
        agent.show();
        idle(1000);
        onScreen("close").performClick();
        idle(1);
        assertEquals("onRewardedVideoAdClosed:false", last());
        assertEquals(1, received("reward", "adsource_id", "src0").size());
    }

    @Test
    public void showWithNothingLoadedFailsWith4001() throws Exception {
        // No load is made, so show reports the play failure with 4001 and a show_result record
        // with result 0.
        RewardVideoAgent agent = RewardVideoAgent.getInstance(activity, placement(ADAPTER, "{fill: false}"));
        agent.setListener(listener(TorvaNixRewardVideoListener.class));
        agent.show();
        assertEquals(Arrays.asList("onRewardedVideoAdPlayFailed:4001"), events);
        assertEquals("0", received("event", "key", "show_result").get(0).get("result"));
    }

    @Test
    public void aFailedPlayOfTheAdLoadedAfterAShowIsReportedAsAFailedShow() throws Exception {
        RewardVideoAgent agent = loaded("{fill: true, video_ms: 100}");
        agent.show();
        idle(100);
        onScreen("close").performClick();
        idle(1);
        // This sets play_fail in the extras of the first unit group, in the strategy the manager
        // holds. Clearing the received records next leaves only what the second show sends.
        StrategyManager.getInstance(activity).getPlaceStrategy(agent.placementId).getUnitGroups().get(0).getServerExtras().put("play_fail", true);
        AdServer.received.clear();
        agent.show();
        assertEquals("onRewardedVideoAdPlayFailed:4000", last());
        List<Map<String, String>> shows = received("event", "key", "show");
        assertEquals(1, shows.size());
        assertEquals("0", shows.get(0).get("result"));
        // The failed play gives one show event with result 0, and an agent 1004701 record with
        // result 500.
        assertEquals("500", received("agent", "event_id", "1004701").get(0).get("result"));
    }
}
