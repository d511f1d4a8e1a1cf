package com.torvanix.interstitial.ad;

import android.content.Context;

import com.torvanix.api.AdError;
import com.torvanix.core.BaseAdLoader;
import com.torvanix.interstitial.api.TorvaNixInterstitialListener;
import com.torvanix.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.torvanix.interstitial.unitgroup.api.CustomInterstitialListener;

public final class InterstitialLoader extends BaseAdLoader {
    TorvaNixInterstitialListener listener;

    public InterstitialLoader(long timeout, long time1, com.torvanix.strategy.PlaceStrategy.UnitGroupInfo unitGroupInfo, com.torvanix.core.entity.TrackingInfo trackingInfo) {
        super(timeout, time1, unitGroupInfo, trackingInfo);
    }

    /**
     * @param millisUntilFinished The amount of time until finished.
     */
    @Override
    public final void onTick(long millisUntilFinished) {

    }

    @Override
    protected final void loadAdapter(Context context, long decodeUnitId, com.torvanix.core.common.BaseAdAdapter unitgoup) {
        final Context appctx = context.getApplicationContext();
        final long l = decodeUnitId;

        com.torvanix.core.BaseAdManager ad = com.torvanix.core.BaseAdManager.getManager(this.requestInfo.getPlacementId());
        if (ad instanceof InterstitialAd) {
            listener = ((InterstitialAd) ad).listener;
        }

        com.torvanix.interstitial.ad.helper.InterstitialAdapterHelper.startLoad(context, (CustomInterstitialAdapter) unitgoup, unitgoup.getUnitGroupInfo(), new CustomInterstitialListener() {
            @Override
            public final void onInterstitialAdLoaded(final CustomInterstitialAdapter thisadapter) {
                InterstitialLoader.this.onAdapterLoaded(appctx, l, thisadapter, (com.torvanix.core.entity.AdExtraInfo) null);
            }

            @Override
            public final void onInterstitialAdLoadFail(final CustomInterstitialAdapter thisadapter, final AdError ade) {
                InterstitialLoader.this.onAdapterLoadFailed(appctx, l, thisadapter, ade);
            }

            @Override
            public final void onInterstitialAdVideoStart(final CustomInterstitialAdapter thisadapter) {
                if (thisadapter != null) {
                    com.torvanix.core.entity.TrackingInfo trackingInfo = thisadapter.getTrackingInfo();
                    new com.torvanix.core.report.TrackReportTask(appctx, trackingInfo, 8, 0).report(null);
                    if (listener != null) {
                        listener.onInterstitialAdVideoStart();
                    }
                }
            }

            @Override
            public final void onInterstitialAdVideoEnd(final CustomInterstitialAdapter thisadapter) {
                if (thisadapter != null) {
                    com.torvanix.core.entity.TrackingInfo trackingInfo = thisadapter.getTrackingInfo();
                    new com.torvanix.core.report.TrackReportTask(appctx, trackingInfo, 9, 0).report(null);
                    if (listener != null) {
                        listener.onInterstitialAdVideoEnd();
                    }
                }
            }

            @Override
            public final void onInterstitialAdVideoError(final CustomInterstitialAdapter thisadapter, final AdError ade) {
                if (thisadapter != null) {
                    com.torvanix.core.entity.TrackingInfo trackingInfo = thisadapter.getTrackingInfo();
                    new com.torvanix.core.report.TrackReportTask(appctx, trackingInfo, 10, 0).report(null);
                    if (listener != null) {
                        listener.onInterstitialAdVideoError(ade);
                    }
                }

            }

            @Override
            public final void onInterstitialAdClose(final CustomInterstitialAdapter thisadapter) {
                if (thisadapter != null) {
                    if (listener != null) {
                        listener.onInterstitialAdClose();
                    }

                    com.torvanix.core.entity.TrackingInfo trackingInfo = thisadapter.getTrackingInfo();
                    thisadapter.log(com.torvanix.core.common.AdConst.EventType.CLOSE, com.torvanix.core.common.AdConst.EventType.SUCCESS, "");

                    com.torvanix.core.AdTracker.trackEvent(trackingInfo, com.torvanix.core.common.AdConst.EventType.CLOSE, trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getNetworkName(), trackingInfo.getUnitGroupId(), trackingInfo.getAdSourceId(), trackingInfo.getNetworkType()+"", trackingInfo.getRequestId(), trackingInfo.getLevel()+"", "1", "", "", "", trackingInfo.defaultFlag == 1?"1":"0", trackingInfo.bidType+"", "1", "", "");

                    thisadapter.clean();
                }
            }

            @Override
            public final void onInterstitialAdClicked(final CustomInterstitialAdapter thisadapter) {
                if (thisadapter != null) {
                    thisadapter.log(com.torvanix.core.common.AdConst.EventType.CLICK, com.torvanix.core.common.AdConst.EventType.SUCCESS, "");
                    com.torvanix.core.entity.TrackingInfo trackingInfo = thisadapter.getTrackingInfo();
                    new com.torvanix.core.report.TrackReportTask(appctx, trackingInfo, 6, 0).report(null);
                    com.torvanix.core.AdTracker.trackEvent(trackingInfo, com.torvanix.core.common.AdConst.EventType.CLICK, trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getNetworkName(), trackingInfo.getUnitGroupId(), trackingInfo.getAdSourceId(), trackingInfo.getNetworkType()+"", trackingInfo.getRequestId(), trackingInfo.getLevel()+"", "1", "", "", "", trackingInfo.defaultFlag == 1?"1":"0", trackingInfo.bidType+"", "1", "", "");
                    if (listener != null) {
                        listener.onInterstitialAdClicked();
                    }
                }
            }

            @Override
            public final void onInterstitialAdShow(final CustomInterstitialAdapter thisadapter) {
                if (thisadapter != null) {
                    thisadapter.log(com.torvanix.core.common.AdConst.EventType.SHOW, com.torvanix.core.common.AdConst.EventType.SUCCESS, "");
                    com.torvanix.core.AdTracker.trackShowResult(thisadapter.getTrackingInfo(), "1", "");

                    com.torvanix.core.entity.TrackingInfo trackingInfo = thisadapter.getTrackingInfo();
                    new com.torvanix.core.report.TrackReportTask(appctx, trackingInfo, 4, 0).report(null);

                    if (listener != null) {
                        listener.onInterstitialAdShow();
                    }
                }

            }
        });

    }

}
