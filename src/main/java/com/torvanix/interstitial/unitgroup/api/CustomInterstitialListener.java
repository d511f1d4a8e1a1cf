/*
 * Each of the eight callbacks names the adapter it concerns, so a single listener can tell
 * adapters apart. They match the app's TorvaNixInterstitialListener, which drops that argument.
 */
package com.torvanix.interstitial.unitgroup.api;

import com.torvanix.api.AdError;

/**
 * What an interstitial adapter tells the core.
 */
public interface CustomInterstitialListener {
    void onInterstitialAdLoaded(CustomInterstitialAdapter adapter);

    void onInterstitialAdLoadFail(CustomInterstitialAdapter adapter, AdError error);

    void onInterstitialAdClicked(CustomInterstitialAdapter adapter);

    void onInterstitialAdShow(CustomInterstitialAdapter adapter);

    void onInterstitialAdClose(CustomInterstitialAdapter adapter);

    void onInterstitialAdVideoStart(CustomInterstitialAdapter adapter);

    void onInterstitialAdVideoEnd(CustomInterstitialAdapter adapter);

    void onInterstitialAdVideoError(CustomInterstitialAdapter adapter, AdError error);
}
