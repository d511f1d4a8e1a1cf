/*
 * Loads the adapter of one interstitial unit group on behalf of BaseAdLoader, which receives the
 * timing, unit group and tracking info. loadAdapter first copies the listener from the manager
 * registered for the request's placement. It then starts the adapter through
 * InterstitialAdapterHelper. Load success and failure go back to the base onAdapterLoaded and
 * onAdapterLoadFailed methods, with the application context and the start time. Display events are
 * reported and forwarded to the copied listener, much as InterstitialAdHolder does. The
 * differences are that close tracking sends an empty showing-time field and a show records no
 * AdTracker event.
 */
package com.torvanix.interstitial.ad;

import android.content.Context;

import com.torvanix.api.AdError;
import com.torvanix.core.BaseAdLoader;
import com.torvanix.interstitial.api.TorvaNixInterstitialListener;
import com.torvanix.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.torvanix.interstitial.unitgroup.api.CustomInterstitialListener;

public final class InterstitialLoader extends BaseAdLoader {
    /**
     * Null until loadAdapter runs. It stays null when the registry has no InterstitialAd for the
     * placement. Because it is copied at load time, a later setListener call on the manager does
     * not reach this loader.
     */
    TorvaNixInterstitialListener listener;

    public InterstitialLoader(long millisInFuture, long countDownInterval, com.torvanix.strategy.PlaceStrategy.UnitGroupInfo unitGroupInfo, com.torvanix.core.entity.TrackingInfo trackingInfo) {
        super(millisInFuture, countDownInterval, unitGroupInfo, trackingInfo);
    }

    /**
     * @param millisUntilFinished The amount of time until finished.
     */
    @Override
    public final void onTick(long millisUntilFinished) {

    }

    @Override
    protected final void loadAdapter(Context context, long startTime, com.torvanix.core.common.BaseAdAdapter adapter) {
        // The application context is taken once, and every callback uses it for reports and for
        // the base result handlers instead of the context passed in.
        final Context appctx = context.getApplicationContext();

        // The manager is looked up by the request's placement id, the same key that
        // InterstitialAd.getInstance registers under.
        com.torvanix.core.BaseAdManager ad = com.torvanix.core.BaseAdManager.getManager(this.requestInfo.getPlacementId());
        if (ad instanceof InterstitialAd) {
            listener = ((InterstitialAd) ad).listener;
        }

        // The cast assumes the adapter is a CustomInterstitialAdapter. Any other type throws
        // ClassCastException here, before loading starts.
        com.torvanix.interstitial.ad.helper.InterstitialAdapterHelper.startLoad(context, (CustomInterstitialAdapter) adapter, adapter.getUnitGroupInfo(), new CustomInterstitialListener() {
            @Override
            public final void onInterstitialAdLoaded(final CustomInterstitialAdapter adapter) {
                // The startTime given to loadAdapter is passed through unchanged. Success passes
                // null as the last argument.
                InterstitialLoader.this.onAdapterLoaded(appctx, startTime, adapter, null);
            }

            @Override
            public final void onInterstitialAdLoadFail(final CustomInterstitialAdapter adapter, final AdError ade) {
                InterstitialLoader.this.onAdapterLoadFailed(appctx, startTime, adapter, ade);
            }

            @Override
            public final void onInterstitialAdVideoStart(final CustomInterstitialAdapter adapter) {
                if (adapter != null) {
                    com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                    // The video callbacks only send a report code (8 for start, 9 for end, 10 for
                    // error) and notify the listener, and do nothing when the adapter is null.
                    new com.torvanix.core.report.TrackReportTask(appctx, trackingInfo, 8, 0).report(null);
                    if (listener != null) {
                        listener.onInterstitialAdVideoStart();
                    }
                }
            }

            @Override
            public final void onInterstitialAdVideoEnd(final CustomInterstitialAdapter adapter) {
                if (adapter != null) {
                    com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                    new com.torvanix.core.report.TrackReportTask(appctx, trackingInfo, 9, 0).report(null);
                    if (listener != null) {
                        listener.onInterstitialAdVideoEnd();
                    }
                }
            }

            @Override
            public final void onInterstitialAdVideoError(final CustomInterstitialAdapter adapter, final AdError ade) {
                if (adapter != null) {
                    com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                    new com.torvanix.core.report.TrackReportTask(appctx, trackingInfo, 10, 0).report(null);
                    if (listener != null) {
                        listener.onInterstitialAdVideoError(ade);
                    }
                }

            }

            @Override
            public final void onInterstitialAdClose(final CustomInterstitialAdapter adapter) {
                if (adapter != null) {
                    // The listener is told before the close is logged and tracked.
                    if (listener != null) {
                        listener.onInterstitialAdClose();
                    }

                    com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                    adapter.log(com.torvanix.core.common.AdConst.EventType.CLOSE, com.torvanix.core.common.AdConst.EventType.SUCCESS, "");

                    // Unlike InterstitialAdHolder, this passes an empty string in the showing-time
                    // position because this loader records no show time.
                    com.torvanix.core.AdTracker.trackEvent(trackingInfo, com.torvanix.core.common.AdConst.EventType.CLOSE, trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getNetworkName(), trackingInfo.getUnitGroupId(), trackingInfo.getAdSourceId(), trackingInfo.getNetworkType()+"", trackingInfo.getRequestId(), trackingInfo.getLevel()+"", "1", "", "", "", trackingInfo.defaultFlag == 1?"1":"0", trackingInfo.bidType+"", "1", "", "");

                    // The adapter is cleaned only after its tracking info has been used.
                    adapter.clean();
                }
            }

            @Override
            public final void onInterstitialAdClicked(final CustomInterstitialAdapter adapter) {
                if (adapter != null) {
                    adapter.log(com.torvanix.core.common.AdConst.EventType.CLICK, com.torvanix.core.common.AdConst.EventType.SUCCESS, "");
                    com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                    new com.torvanix.core.report.TrackReportTask(appctx, trackingInfo, 6, 0).report(null);
                    // A click is logged, reported with code 6 and tracked as a CLICK event before
                    // the listener is called.
                    com.torvanix.core.AdTracker.trackEvent(trackingInfo, com.torvanix.core.common.AdConst.EventType.CLICK, trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getNetworkName(), trackingInfo.getUnitGroupId(), trackingInfo.getAdSourceId(), trackingInfo.getNetworkType()+"", trackingInfo.getRequestId(), trackingInfo.getLevel()+"", "1", "", "", "", trackingInfo.defaultFlag == 1?"1":"0", trackingInfo.bidType+"", "1", "", "");
                    if (listener != null) {
                        listener.onInterstitialAdClicked();
                    }
                }
            }

            @Override
            public final void onInterstitialAdShow(final CustomInterstitialAdapter adapter) {
                if (adapter != null) {
                    adapter.log(com.torvanix.core.common.AdConst.EventType.SHOW, com.torvanix.core.common.AdConst.EventType.SUCCESS, "");
                    // A show is logged, tracked with result "1" and reported with code 4. Unlike
                    // the holder, no AdTracker SHOW event is recorded here.
                    com.torvanix.core.AdTracker.trackShowResult(adapter.getTrackingInfo(), "1", "");

                    com.torvanix.core.entity.TrackingInfo trackingInfo = adapter.getTrackingInfo();
                    new com.torvanix.core.report.TrackReportTask(appctx, trackingInfo, 4, 0).report(null);

                    if (listener != null) {
                        listener.onInterstitialAdShow();
                    }
                }

            }
        });

    }

}
