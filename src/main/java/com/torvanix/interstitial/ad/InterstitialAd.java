/*
 * Creates, loads and shows interstitial ads, with one manager for each ad unit id. getInstance
 * reuses the manager stored in the BaseAdManager registry, or creates and stores a new one, and
 * refreshes its context on every call. loadAd passes the request to requestAd. For each request
 * id, the callback builds an InterstitialAdHolder, stores it in adHolders and makes it the current
 * holder. It also relays the load result to the caller's listener. showAd either reports a "no ad
 * ready" result or takes the cached adapter, marks it as showing, consumes the cache entry and
 * calls show. startLoading runs an InterstitialLoader that is timed by the unit group's timeout.
 */
package com.torvanix.interstitial.ad;

import android.content.Context;

import com.torvanix.api.AdError;
import com.torvanix.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.List;
import java.util.Map;

public class InterstitialAd extends com.torvanix.core.BaseAdManager {
    public static final String TAG = InterstitialAd.class.getSimpleName();
    /**
     * Set only through setListener, and may stay null. showAd reads it on failure, and
     * InterstitialLoader.loadAdapter copies it from the registered manager, so the loader's
     * display events reach this listener.
     */
    com.torvanix.interstitial.api.TorvaNixInterstitialListener listener;

    public static InterstitialAd getInstance(Context context, String adUnitId) {
        com.torvanix.core.BaseAdManager ad = com.torvanix.core.BaseAdManager.getManager(adUnitId);
        // A manager of another type stored under the same id is replaced, so after this call the
        // id always maps to an InterstitialAd.
        if (ad == null || !(ad instanceof InterstitialAd)) {
            ad = new InterstitialAd(context, adUnitId);
            com.torvanix.core.BaseAdManager.putManager(adUnitId, ad);
        }

        // This runs for reused managers too, so the context from the latest caller replaces the
        // earlier one.
        ad.updateContext(context);
        return (InterstitialAd) ad;
    }

    private InterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public final void setListener(com.torvanix.interstitial.api.TorvaNixInterstitialListener listener) {
        this.listener = listener;
    }

    private com.torvanix.interstitial.api.TorvaNixInterstitialListener getListener() {
        return this.listener;
    }

    public final void showAd() {
        // In the not-ready case, a show result of "0" is tracked with the error's printStackTrace
        // text. The strategy ids are copied only when appContext is set and a strategy exists, and
        // are empty strings otherwise. The request id is empty in both cases.
        if (!isAdReady()) {
            AdError ade = com.torvanix.api.ErrorCode.getErrorCode(com.torvanix.api.ErrorCode.NO_AD_READY, "", "");
            com.torvanix.core.entity.TrackingInfo trackingInfo = new com.torvanix.core.entity.TrackingInfo();
            trackingInfo.setPlacementId(this.placementId);
            com.torvanix.strategy.PlaceStrategy strategy = appContext != null ? com.torvanix.strategy.PlaceStrategyManager.getInstance(appContext).getPlaceStrategy(this.placementId) : null;
            if (strategy != null) {
                trackingInfo.setGroupId(strategy.getGroupId());
                trackingInfo.setSegmentId(strategy.getSegmentId());
                trackingInfo.setSettingId(strategy.getSettingId());
                trackingInfo.setRequestId("");
            } else {
                trackingInfo.setGroupId("");
                trackingInfo.setSegmentId("");
                trackingInfo.setSettingId("");
                trackingInfo.setRequestId("");
            }
            com.torvanix.core.AdTracker.trackShowResult(trackingInfo, "0", ade.printStackTrace());
            if (this.listener != null) {
                // The listener receives a fresh NO_AD_READY error through its load-fail callback,
                // not through a show callback.
                this.listener.onInterstitialAdLoadFail(com.torvanix.api.ErrorCode.getErrorCode(com.torvanix.api.ErrorCode.NO_AD_READY, "", ""));
            }
        } else {
            // If there is no cache entry, or the entry holds a non-interstitial adapter, nothing
            // is shown and no listener is called.
            com.torvanix.core.entity.AdCacheInfo cache = com.torvanix.core.AdCacheManager.getInstance().getCache(this.placementId);
            if (cache != null) {
                if (cache.getAdapter() instanceof CustomInterstitialAdapter) {
                    // The steps run in a fixed order: record the entry as showing, call
                    // prepareShow, consume the entry from the cache, then ask the adapter to show.
                    this.setShowingCache(cache);
                    this.prepareShow();
                    com.torvanix.core.AdCacheManager.getInstance().consumeCache(this.appContext, cache);
                    ((CustomInterstitialAdapter) cache.getAdapter()).show();
                }
            }
        }

    }

    /**
     * Like onResume and onDestroy, this static hook has an empty body, so calling it has no
     * effect.
     */
    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
    }

    /**
     * The listener given here goes to the new holder and to the load callbacks. It is separate
     * from the field set by setListener.
     */
    public final void loadAd(final Map<String, String> params, final com.torvanix.interstitial.api.TorvaNixInterstitialListener listener) {
        this.requestAd(this.appContext, "", this.placementId, params, new com.torvanix.core.BaseAdManager.LoadCallback() {
            @Override
            public final void onCreateHolder(String requestId, com.torvanix.strategy.PlaceStrategy strategy, List<com.torvanix.strategy.PlaceStrategy.UnitGroupInfo> unitGroups) {
                InterstitialAdHolder holder = new InterstitialAdHolder(InterstitialAd.this.contextRef.get());
                holder.listener = listener;
                holder.setupAd(InterstitialAd.this.placementId, requestId, strategy, unitGroups);
                // The holder is stored under its request id, so a repeated request id replaces the
                // earlier holder in adHolders.
                InterstitialAd.this.adHolders.put(requestId, holder);
                InterstitialAd.this.currentHolder = holder;
            }

            @Override
            public final void onLoaded() {
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }

            }

            @Override
            public final void onLoadFailed(AdError ade) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(ade);
                }

            }
        });
    }

    @Override
    public final void startLoading(com.torvanix.strategy.PlaceStrategy.UnitGroupInfo unitGroup, com.torvanix.core.entity.TrackingInfo trackingInfo) {
        // The unit group timeout is passed both as the total duration and as the tick interval.
        // InterstitialLoader.onTick is empty, so only the end of the countdown has any effect.
        this.loader = new InterstitialLoader(unitGroup.getTimeout(), unitGroup.getTimeout(), unitGroup, trackingInfo);
        this.loader.start();
    }
}
