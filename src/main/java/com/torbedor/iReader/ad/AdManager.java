package com.torbedor.iReader.ad;

import android.app.Activity;
import android.content.Context;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.adThird.ThirdAdConfig;
import com.torbedor.iReader.app.APP;
import com.torvanix.interstitial.ad.InterstitialAd;
import com.torvanix.rewardvideo.impl.RewardVideoAgent;

import org.json.JSONObject;

import java.util.HashMap;

import adserver.AdServer;
import adserver.LocalRewardVideoSetting;

/**
 * The app's ad front: it takes the ad server's strategy for the user, keeps the interstitial and
 * reward-video placements that the strategy names loaded.
 */
public class AdManager {
    static final String KEY_INTERSTITIAL = "ad_interstitial_placement";
    static final String KEY_REWARD_VIDEO = "ad_reward_video_placement";

    /** Stores what the strategy says: the splash switch and interval, the third-party switch, the placements. */
    public static void loadStrategy(String userName) {
        JSONObject strategy = AdServer.appStrategy(userName);
        if (strategy == null) return;
        SPHelper sp = SPHelper.getInstance();
        JSONObject splash = strategy.optJSONObject("splash");
        sp.setBoolean(SplashStrategy.KEY_ENABLE, splash != null && splash.optBoolean("enable"));
        sp.setInt(SplashStrategy.KEY_INTERVAL, splash == null ? 0 : splash.optInt("interval"));
        sp.setBoolean(ThirdAdConfig.KEY_ENABLE, strategy.optBoolean("third_ad"));
        sp.setString(KEY_INTERSTITIAL, strategy.optString("interstitial"));
        sp.setString(KEY_REWARD_VIDEO, strategy.optString("reward_video"));
    }

    /** Loads the placements (one with an ad ready stays as it is) for the current screen; not for the splash, which goes soon. */
    public static synchronized void init(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : APP.getCurrActivity();
        if (activity == null || activity == APP.welcomeActivity) return;
        SPHelper sp = SPHelper.getInstance();
        String interstitial = sp.getString(KEY_INTERSTITIAL, "");
        if (!interstitial.isEmpty()) {
            InterstitialAd ad = InterstitialAd.getInstance(activity, interstitial);
            ad.loadAd(new HashMap<String, String>(), null);
        }
        String rewardVideo = sp.getString(KEY_REWARD_VIDEO, "");
        if (!rewardVideo.isEmpty()) {
            RewardVideoAgent agent = RewardVideoAgent.getInstance(activity, rewardVideo);
            agent.setMediationSetting(LocalRewardVideoSetting.NETWORK_FIRM_ID, new LocalRewardVideoSetting(true));
            agent.setUserData(Account.getInstance().getUserName(), "");
            agent.loadAd(new HashMap<String, String>(), null);
        }
    }
}
