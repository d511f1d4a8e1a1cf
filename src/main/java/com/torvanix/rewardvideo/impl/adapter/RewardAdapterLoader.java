package com.torvanix.rewardvideo.impl.adapter;

import android.app.Activity;

import com.torvanix.api.TorvaNixMediationSetting;
import com.torvanix.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.torvanix.rewardvideo.unitgroup.api.CustomRewardVideoListener;
import com.torvanix.strategy.PlaceStrategy;

/**
 * Starts a reward-video adapter's load with its unit group's parameters and its network's setting.
 */
public class RewardAdapterLoader {

    public static void loadAd(Activity activity, CustomRewardVideoAdapter adapter, PlaceStrategy.UnitGroupInfo unitGroup, TorvaNixMediationSetting setting, CustomRewardVideoListener listener) {
        adapter.loadRewardVideoAd(activity, unitGroup.getServerExtras(), setting, listener);
    }
}
