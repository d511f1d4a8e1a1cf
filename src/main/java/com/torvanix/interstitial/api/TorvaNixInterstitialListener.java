/*
 * Matches CustomInterstitialListener one for one, without the adapter argument; only the load
 * failure and the video error carry an AdError.
 */
package com.torvanix.interstitial.api;

import com.torvanix.api.AdError;

/**
 * What the app hears of its interstitial placement.
 */
public interface TorvaNixInterstitialListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(AdError error);

    void onInterstitialAdClicked();

    void onInterstitialAdShow();

    void onInterstitialAdClose();

    void onInterstitialAdVideoStart();

    void onInterstitialAdVideoEnd();

    void onInterstitialAdVideoError(AdError error);
}
