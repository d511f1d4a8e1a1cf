/*
 * Hands the unit group's serverExtras, copied from its content object by PlaceStrategy.parse, to
 * loadInterstitialAd, and passes the listener through unchanged so it hears how the load ends.
 */
package com.torvanix.interstitial.ad.helper;

import android.content.Context;

import com.torvanix.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.torvanix.interstitial.unitgroup.api.CustomInterstitialListener;
import com.torvanix.strategy.PlaceStrategy;

/**
 * Starts an interstitial adapter's load with its unit group's parameters.
 */
public class InterstitialAdapterHelper {

    public static void startLoad(Context context, CustomInterstitialAdapter adapter, PlaceStrategy.UnitGroupInfo unitGroup, CustomInterstitialListener listener) {
        adapter.loadInterstitialAd(context, unitGroup.getServerExtras(), listener);
    }
}
