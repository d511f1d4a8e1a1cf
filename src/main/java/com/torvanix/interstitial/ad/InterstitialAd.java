package com.torvanix.interstitial.ad;

import android.content.Context;

import com.torvanix.api.AdError;
import com.torvanix.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.List;
import java.util.Map;

public class InterstitialAd extends com.torvanix.core.BaseAdManager {
    public static final String TAG = InterstitialAd.class.getSimpleName();
    com.torvanix.interstitial.api.TorvaNixInterstitialListener listener;

    public static InterstitialAd getInstance(Context context, String adUnitId) {
        com.torvanix.core.BaseAdManager ad = com.torvanix.core.BaseAdManager.getManager(adUnitId);
        if (ad == null || !(ad instanceof InterstitialAd)) {
            ad = new InterstitialAd(context, adUnitId);
            com.torvanix.core.BaseAdManager.putManager(adUnitId, ad);
        }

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
        if (!isAdReady()) {
            AdError ade = com.torvanix.api.ErrorCode.getErrorCode("4001", "", "");
            com.torvanix.core.entity.TrackingInfo trackingInfo = new com.torvanix.core.entity.TrackingInfo();
            trackingInfo.setPlacementId(this.placementId);
            com.torvanix.strategy.PlaceStrategy ui = appContext != null ? com.torvanix.strategy.PlaceStrategyManager.getInstance(appContext).getPlaceStrategy(this.placementId) : null;
            if (ui != null) {
                trackingInfo.setGroupId(ui.getGroupId());
                trackingInfo.setSegmentId(ui.getSegmentId());
                trackingInfo.setSettingId(ui.getSettingId());
                trackingInfo.setRequestId("");
            } else {
                trackingInfo.setGroupId("");
                trackingInfo.setSegmentId("");
                trackingInfo.setSettingId("");
                trackingInfo.setRequestId("");
            }
            com.torvanix.core.AdTracker.trackShowResult(trackingInfo, "0", ade.printStackTrace());
            if (this.listener != null) {
                this.listener.onInterstitialAdLoadFail(com.torvanix.api.ErrorCode.getErrorCode("4001", "", ""));
            }
        } else {
            com.torvanix.core.entity.AdCacheInfo baseInterstitialAd = com.torvanix.core.AdCacheManager.getInstance().getCache(this.placementId);
            if (baseInterstitialAd != null) {
                if (baseInterstitialAd.getAdapter() instanceof CustomInterstitialAdapter) {
                    this.setShowingCache(baseInterstitialAd);
                    this.prepareShow();
                    com.torvanix.core.AdCacheManager.getInstance().consumeCache(this.appContext, baseInterstitialAd);
                    ((CustomInterstitialAdapter) baseInterstitialAd.getAdapter()).show();
                }
            }
        }

    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
    }

    public final void loadAd(final Map<String, String> localMap, final com.torvanix.interstitial.api.TorvaNixInterstitialListener listener) {
        this.requestAd(this.appContext, "", this.placementId, localMap, new com.torvanix.core.BaseAdManager.LoadCallback() {
            @Override
            public final void onCreateHolder(String adSourceId, com.torvanix.strategy.PlaceStrategy uGroup, List<com.torvanix.strategy.PlaceStrategy.UnitGroupInfo> uGrouptList) {
                InterstitialAdHolder holder2 = new InterstitialAdHolder((Context)InterstitialAd.this.contextRef.get());
                holder2.listener = listener;
                holder2.setupAd(InterstitialAd.this.placementId, adSourceId, uGroup, uGrouptList);
                InterstitialAd.this.adHolders.put(adSourceId, holder2);
                InterstitialAd.this.currentHolder = holder2;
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
    public final void startLoading(com.torvanix.strategy.PlaceStrategy.UnitGroupInfo notInterstitialLoaded, com.torvanix.core.entity.TrackingInfo baseTrackingInfo) {
        this.loader = new InterstitialLoader(notInterstitialLoaded.getTimeout(), notInterstitialLoaded.getTimeout(), notInterstitialLoaded, baseTrackingInfo);
        this.loader.start();
    }
}
