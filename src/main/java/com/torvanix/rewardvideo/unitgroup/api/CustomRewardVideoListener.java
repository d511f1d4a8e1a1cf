/*
 * Each of the seven callbacks carries the adapter it concerns. They match
 * TorvaNixRewardVideoListener by name and order, and the close passes isReward on as the app's
 * close does.
 */
package com.torvanix.rewardvideo.unitgroup.api;

import com.torvanix.api.AdError;

/**
 * What a reward-video adapter tells the core.
 */
public interface CustomRewardVideoListener {
    void onRewardedVideoAdLoaded(CustomRewardVideoAdapter adapter);

    void onRewardedVideoAdFailed(CustomRewardVideoAdapter adapter, AdError error);

    void onRewardedVideoAdPlayStart(CustomRewardVideoAdapter adapter);

    void onRewardedVideoAdPlayEnd(CustomRewardVideoAdapter adapter);

    void onRewardedVideoAdPlayFailed(CustomRewardVideoAdapter adapter, AdError error);

    void onRewardedVideoAdClosed(CustomRewardVideoAdapter adapter, boolean isReward);

    void onRewardedVideoAdPlayClicked(CustomRewardVideoAdapter adapter);
}
