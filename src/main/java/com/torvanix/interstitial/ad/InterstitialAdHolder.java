/*
 * Holds the state of one interstitial request and routes its adapter's events. setupAd passes the
 * placement, request id, strategy and unit groups to BaseAdHolder.init. requestAdapter starts each
 * interstitial adapter through InterstitialAdapterHelper with the shared adapterListener. Load
 * results go to the base handleAdapterLoaded and handleAdapterLoadFailed methods. The notifyLoaded
 * and notifyLoadFailed overrides forward to listener. Display events are logged, reported through
 * TrackReportTask and AdTracker, and then forwarded to listener. The time of the show is kept so
 * the close event can carry the number of seconds the ad was on screen.
 */
package com.torvanix.interstitial.ad;

import android.content.Context;

import com.torvanix.api.AdError;
import com.torvanix.core.BaseAdHolder;
import com.torvanix.core.common.BaseAdAdapter;
import com.torvanix.interstitial.api.TorvaNixInterstitialListener;
import com.torvanix.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.torvanix.interstitial.unitgroup.api.CustomInterstitialListener;
import com.torvanix.strategy.PlaceStrategy;

import java.util.List;

/**
 * Holds one interstitial request and forwards the adapter's events to the app listener.
 */
public final class InterstitialAdHolder extends BaseAdHolder {

    /**
     * Assigned directly by InterstitialAd.loadAd and may be null, so every forward checks it
     * first.
     */
    TorvaNixInterstitialListener listener;
    /**
     * Written when the show event arrives and read when the close event arrives. It starts at 0,
     * so a close with no earlier show measures seconds since the epoch.
     */
    private long lastShowTime;

    protected InterstitialAdHolder(Context context) {
        super(context);
    }

    protected final void setupAd(String placementId
            , String requestId
            , PlaceStrategy strategy
            , List<PlaceStrategy.UnitGroupInfo> unitGroups) {
        super.init(placementId, requestId, strategy, unitGroups);
    }

    @Override
    public final void requestAdapter(BaseAdAdapter adapter, PlaceStrategy.UnitGroupInfo unitGroup) {

        // Adapters that are not CustomInterstitialAdapter are skipped silently, and this method
        // calls no load or fail callback for them.
        if (adapter instanceof CustomInterstitialAdapter ) {
            com.torvanix.interstitial.ad.helper.InterstitialAdapterHelper.startLoad(contextReference.get(), (CustomInterstitialAdapter)adapter, unitGroup, adapterListener);

        }
    }

    private void  setListener(TorvaNixInterstitialListener l) {
        this.listener = l;
    }

    @Override
    public final void notifyLoaded() {

        if (listener != null) {
            listener.onInterstitialAdLoaded();
        }


    }

    @Override
    public final void notifyLoadFailed(AdError ade) {
        if (listener != null) {
            listener.onInterstitialAdLoadFail(ade);
        }
    }

    /**
     * listener for interstitialadapter
     */
    private CustomInterstitialListener adapterListener = new CustomInterstitialListener() {
        @Override
        public void onInterstitialAdLoaded(CustomInterstitialAdapter adapter) {
            // Success passes null as the second argument to the base handler.
            handleAdapterLoaded(adapter, null);
        }

        @Override
        public void onInterstitialAdLoadFail(CustomInterstitialAdapter adapter, AdError errorCode) {
            handleAdapterLoadFailed(adapter, errorCode);
        }

        @Override
        public void onInterstitialAdClicked(CustomInterstitialAdapter adapter) {
            // An event with a null adapter is ignored completely, including the app listener call.
            if (adapter != null) {
                adapter.log(com.torvanix.core.common.AdConst.EventType.CLICK, com.torvanix.core.common.AdConst.EventType.SUCCESS, "");

                com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                // Each event type sends its own numeric code to TrackReportTask with the adapter's
                // tracking info. Click, show and close also record an AdTracker event.
                new com.torvanix.core.report.TrackReportTask(context, trackingInfo, 6, 0).report(null);

                // The arguments are positional strings. defaultFlag becomes "1" only when it
                // equals 1 and "0" for any other value, and networkType, level and bidType are
                // turned into strings.
                com.torvanix.core.AdTracker.trackEvent(trackingInfo, com.torvanix.core.common.AdConst.EventType.CLICK, trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getNetworkName(), trackingInfo.getUnitGroupId(), trackingInfo.getAdSourceId(), trackingInfo.getNetworkType()+"", trackingInfo.getRequestId(), trackingInfo.getLevel()+"", "1", "", "", "", trackingInfo.defaultFlag == 1?"1":"0", trackingInfo.bidType+"", "1", "", "");

                if (listener != null) {
                    listener.onInterstitialAdClicked();
                }
            }
        }

        @Override
        public void onInterstitialAdShow(CustomInterstitialAdapter adapter) {
            if (adapter != null) {
                adapter.log(com.torvanix.core.common.AdConst.EventType.SHOW, com.torvanix.core.common.AdConst.EventType.SUCCESS, "");
                // A successful show is tracked with result "1", where the not-ready path in
                // InterstitialAd.showAd uses "0".
                com.torvanix.core.AdTracker.trackShowResult(adapter.getTrackingInfo(), "1", "");

                com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                new com.torvanix.core.report.TrackReportTask(context, trackingInfo, 4, 0).report(null);

                com.torvanix.core.AdTracker.trackEvent(trackingInfo, com.torvanix.core.common.AdConst.EventType.SHOW, trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getNetworkName(), trackingInfo.getUnitGroupId(), trackingInfo.getAdSourceId(), trackingInfo.getNetworkType()+"", trackingInfo.getRequestId(), trackingInfo.getLevel()+"", "1", "", "", "", trackingInfo.defaultFlag == 1?"1":"0", trackingInfo.bidType+"", "1", "", "");
                // The timestamp is taken after the show is tracked and before the app listener is
                // called.
                lastShowTime = System.currentTimeMillis();

                if (listener != null) {
                    listener.onInterstitialAdShow();
                }
            }
        }

        @Override
        public void onInterstitialAdClose(CustomInterstitialAdapter adapter) {
            if (adapter != null) {
                if (listener != null) {
                    // The app listener hears about the close first, before the close is logged and
                    // tracked.
                    listener.onInterstitialAdClose();
                }

                com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                adapter.log(com.torvanix.core.common.AdConst.EventType.CLOSE, com.torvanix.core.common.AdConst.EventType.SUCCESS, "");

                // seconds between show and close
                long showingTime = (System.currentTimeMillis() - lastShowTime) / 1000;
                // This uses integer division, so a show at 10,000 ms and a close at 25,500 ms give
                // (25500 - 10000) / 1000 = 15.
                com.torvanix.core.AdTracker.trackEvent(trackingInfo, com.torvanix.core.common.AdConst.EventType.CLOSE, trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getNetworkName(), trackingInfo.getUnitGroupId(), trackingInfo.getAdSourceId(), trackingInfo.getNetworkType()+"", trackingInfo.getRequestId(), trackingInfo.getLevel()+"", "1", "", showingTime + "", "", trackingInfo.defaultFlag == 1?"1":"0", trackingInfo.bidType+"", "1", "", "");

                // clean runs last, after the tracking info has been read and the close event
                // recorded.
                adapter.clean();

            }
        }

        @Override
        public void onInterstitialAdVideoStart(CustomInterstitialAdapter adapter) {
            if (adapter != null) {
                com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                // The video events only send a report code and notify the listener, with no
                // AdTracker event. A video error passes the adapter's error through to the
                // listener unchanged.
                new com.torvanix.core.report.TrackReportTask(context, trackingInfo, 8, 0).report(null);

                if (listener != null) {
                    listener.onInterstitialAdVideoStart();
                }
            }
        }

        @Override
        public void onInterstitialAdVideoEnd(CustomInterstitialAdapter adapter) {
            if (adapter != null) {
                com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                new com.torvanix.core.report.TrackReportTask(context, trackingInfo, 9, 0).report(null);

                if (listener != null) {
                    listener.onInterstitialAdVideoEnd();
                }
            }
        }

        @Override
        public void onInterstitialAdVideoError(CustomInterstitialAdapter adapter, AdError errorCode) {
            if (adapter != null) {
                com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                new com.torvanix.core.report.TrackReportTask(context, trackingInfo, 10, 0).report(null);

                if (listener != null) {
                    listener.onInterstitialAdVideoError(errorCode);
                }
            }
        }
    };
}
