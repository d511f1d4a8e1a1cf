/*
 * Declares what a splash ad view must support: setup and loading, a timeout, night animation,
 * click state, extras, and a Bundle-in, Bundle-out transact call that can answer through a
 * Callback.
 */
package com.torbedor.iReader.module.idriver.ad;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;

/**
 * The splash ad view that the welcome screen shows.
 */
public interface IAdView {
    void initAdManager();

    void setAdTimeout(long extraDelay);

    boolean isEnterAd();

    void startNightAnim();

    void closeNightAnim();

    Intent getIntent();

    boolean isClickableAd();

    void cancelAdListener();

    void setExtras(Bundle extras);

    Bundle transact(Bundle params, Callback callback);

    boolean loadAd();

    void onDestroy();
}
