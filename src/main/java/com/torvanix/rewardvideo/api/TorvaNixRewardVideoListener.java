package com.torvanix.rewardvideo.api;

import com.torvanix.api.AdError;

/**
 * What the app hears of its reward-video placement; the reward comes with the close.
 */
public interface TorvaNixRewardVideoListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError error);

    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayFailed(AdError error);

    void onRewardedVideoAdClosed(boolean isReward);

    void onRewardedVideoAdPlayClicked();
}
