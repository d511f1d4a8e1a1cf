package com.torvanix.interstitial.unitgroup.api;

import android.content.Context;

import com.torvanix.core.common.BaseAdAdapter;

import java.util.Map;

/**
 * A network's interstitial: it loads with the unit group's parameters and tells the listener
 * what happens to it from then on.
 */
public abstract class CustomInterstitialAdapter extends BaseAdAdapter {

    public abstract void loadInterstitialAd(Context context, Map<String, Object> serverExtras, CustomInterstitialListener listener);

    public abstract void show();
}
