/*
 * Runs one rewarded-video load request for a placement and relays the resulting playback events to
 * the app. The base loader receives the unit groups through loadAdInternal and hands each adapter
 * to startAdapterLoad, which loads it through RewardAdapterLoader with that network's mediation
 * setting and the shared adListener. Load results go back to the base loader's onAdapterLoaded and
 * onAdapterFailed. Playback callbacks become tracking-URL requests, event reports and agent events
 * before reaching the app listener. The owning agent sets listener and mediationSettings before
 * loadAdInternal runs, and playStartTime links an ad's play-start and close callbacks.
 */
package com.torvanix.rewardvideo.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torvanix.api.AdError;
import com.torvanix.api.TorvaNixMediationSetting;
import com.torvanix.core.AdLoader;
import com.torvanix.core.EventReporter;
import com.torvanix.core.common.BaseCustomAdapter;
import com.torvanix.core.common.Const;
import com.torvanix.core.entity.TrackingInfo;
import com.torvanix.core.net.TrackingUrlLoader;
import com.torvanix.core.stats.agent.AgentEventManager;
import com.torvanix.rewardvideo.api.TorvaNixRewardVideoListener;
import com.torvanix.rewardvideo.impl.adapter.RewardAdapterLoader;
import com.torvanix.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.torvanix.rewardvideo.unitgroup.api.CustomRewardVideoListener;
import com.torvanix.strategy.PlaceStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RewardVideoAd extends AdLoader {
    /**
     * App callback, assigned directly by RewardVideoAgent; it may be null, so every callback
     * checks it before calling.
     */
    TorvaNixRewardVideoListener listener;
    /**
     * Keyed by network firm id and read once per unit group in startAdapterLoad; when the map is
     * null or has no entry for a firm, that adapter loads with a null setting.
     */
    Map<Integer, TorvaNixMediationSetting> mediationSettings;
    /**
     * Wall-clock milliseconds of the most recent play start; the close callback subtracts it to
     * get the seconds played.
     */
    private long playStartTime;
    /**
     * One listener instance serves every adapter this loader starts, so each callback takes its
     * tracking info from the adapter argument rather than from stored per-adapter state. Apart
     * from load success and failure, callbacks with a null adapter do nothing.
     */
    private CustomRewardVideoListener adListener = new CustomRewardVideoListener() {
        @Override
        public void onRewardedVideoAdLoaded(CustomRewardVideoAdapter adapter) {
            onAdapterLoaded(adapter, null);
        }

        @Override
        public void onRewardedVideoAdFailed(CustomRewardVideoAdapter adapter, AdError error) {
            onAdapterFailed(adapter, error);
        }

        @Override
        public void onRewardedVideoAdPlayStart(CustomRewardVideoAdapter adapter) {
            // Set before the null check, so even a play start with a null adapter moves the
            // timestamp used by the close callback.
            playStartTime = System.currentTimeMillis();
            if (adapter != null) {
                TrackingInfo trackingInfo = adapter.getTrackingInfo();
                // Two tracking-URL requests of different kinds go out for the same tracking info.
                // context, requestId, placeStrategy and placementId are fields of the base loader
                // that belong to this request.
                new TrackingUrlLoader(context, trackingInfo, 8, 0).start(null);
                new TrackingUrlLoader(context, trackingInfo, 4, 0).start(null);
                // The agent extras mix request-level ids from this loader (request, strategy,
                // traffic group, placement) with the adapter's group id and network firm id.
                Map<String, String> extra = new HashMap<>();
                extra.put(Const.AgentKey.REQUEST_ID, requestId);
                extra.put(Const.AgentKey.STRATEGY_ID, placeStrategy.getStrategyId());
                extra.put(Const.AgentKey.TRAFFIC_GROUP_ID, placeStrategy.getTrafficGroupId());
                extra.put(Const.AgentKey.GROUP_ID, adapter.getGroupId().toString());
                extra.put(Const.AgentKey.PLACEMENT_ID, placementId);
                extra.put(Const.AgentKey.NETWORK_FIRM_ID, String.valueOf(trackingInfo.getNetworkFirmId()));

                // The show is counted as successful ("1") as soon as playback starts, without
                // waiting for the video to finish or close.
                EventReporter.reportShowResult(trackingInfo, "1", "");

                adapter.log(Const.LogKey.SHOW, Const.LogKey.SUCCESS, "");
                // In this positional list the "1" after the priority marks success. The play-time
                // slot and the final reward slot stay empty here; only the close report fills
                // them.
                EventReporter.reportAdEvent(trackingInfo, Const.LogKey.SHOW, trackingInfo.getStrategyId(), trackingInfo.getTrafficGroupId(),
                        trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getRequestId(), trackingInfo.getNetworkFirmId() + "", trackingInfo.getAdSourceId(),
                        trackingInfo.getPriority() + "", "1", "", "", "", trackingInfo.defaultFlag == 1 ? "1" : "0", trackingInfo.groupIndex + "", "1", "", "");
                AgentEventManager.sendEvent(1004701, extra);
                if (listener != null) {
                    listener.onRewardedVideoAdPlayStart();
                }
            }
        }

        @Override
        public void onRewardedVideoAdPlayEnd(CustomRewardVideoAdapter adapter) {
            if (adapter != null) {
                TrackingInfo trackingInfo = adapter.getTrackingInfo();
                new TrackingUrlLoader(context, trackingInfo, 9, 0).start(null);

                if (listener != null) {
                    listener.onRewardedVideoAdPlayEnd();
                }
            }
        }

        @Override
        public void onRewardedVideoAdPlayFailed(CustomRewardVideoAdapter adapter, AdError error) {
            if (adapter != null) {
                TrackingInfo trackingInfo = adapter.getTrackingInfo();
                Map<String, String> extra = new HashMap<>();
                extra.put(Const.AgentKey.REQUEST_ID, requestId);
                extra.put(Const.AgentKey.STRATEGY_ID, placeStrategy.getStrategyId());
                extra.put(Const.AgentKey.TRAFFIC_GROUP_ID, placeStrategy.getTrafficGroupId());
                extra.put(Const.AgentKey.GROUP_ID, adapter.getGroupId().toString());
                extra.put(Const.AgentKey.PLACEMENT_ID, placementId);
                extra.put(Const.AgentKey.NETWORK_FIRM_ID, String.valueOf(trackingInfo.getNetworkFirmId()));
                // The error is read without a null check, so adapters must pass a non-null
                // AdError; its platform code and message are added to the agent event.
                extra.put(Const.AgentKey.RESULT, error.getPlatformCode());
                extra.put(Const.AgentKey.MESSAGE, error.getPlatformMSG());
                // Uses the same agent event id as a successful play start; the RESULT and MESSAGE
                // keys are what mark this one as a failure.
                AgentEventManager.sendEvent(1004701, extra);

                adapter.log(Const.LogKey.SHOW, Const.LogKey.FAIL, error.printStackTrace());
                // Failed show result "0", with the error's stack text as the reason.
                EventReporter.reportShowResult(trackingInfo, "0", error.printStackTrace());
                EventReporter.reportAdEvent(trackingInfo, Const.LogKey.SHOW, trackingInfo.getStrategyId(), trackingInfo.getTrafficGroupId(),
                        trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getRequestId(), trackingInfo.getNetworkFirmId() + "", trackingInfo.getAdSourceId(),
                        trackingInfo.getPriority() + "", "0", "", "", "", trackingInfo.defaultFlag == 1 ? "1" : "0", trackingInfo.groupIndex + "", "1", "", "");

                if (listener != null) {
                    listener.onRewardedVideoAdPlayFailed(error);
                }
            }
        }

        @Override
        public void onRewardedVideoAdClosed(CustomRewardVideoAdapter adapter, boolean isReward) {
            if (adapter != null) {
                TrackingInfo trackingInfo = adapter.getTrackingInfo();
                Map<String, String> extra = new HashMap<>();
                extra.put(Const.AgentKey.REQUEST_ID, requestId);
                extra.put(Const.AgentKey.STRATEGY_ID, placeStrategy.getStrategyId());
                extra.put(Const.AgentKey.TRAFFIC_GROUP_ID, placeStrategy.getTrafficGroupId());
                extra.put(Const.AgentKey.GROUP_ID, adapter.getGroupId().toString());
                extra.put(Const.AgentKey.PLACEMENT_ID, placementId);
                extra.put(Const.AgentKey.NETWORK_FIRM_ID, String.valueOf(trackingInfo.getNetworkFirmId()));
                // The reward flag is sent as "1" or "0", both here and in the last position of the
                // close report below.
                extra.put(Const.AgentKey.RESULT, isReward ? "1" : "0");
                AgentEventManager.sendEvent(1004702, extra);

                if (listener != null) {
                    // The app hears about the close before the close is logged and before
                    // adapter.clean runs.
                    listener.onRewardedVideoAdClosed(isReward);
                }

                // seconds since the video started playing
                long playTime = (System.currentTimeMillis() - playStartTime) / 1000;

                // playTime is truncated by integer division: a start at 10,000 ms and a close at
                // 42,500 ms gives 32,500 / 1000 = 32 seconds.
                adapter.log(Const.LogKey.CLOSE, Const.LogKey.SUCCESS, "");
                EventReporter.reportAdEvent(trackingInfo, Const.LogKey.CLOSE, trackingInfo.getStrategyId(), trackingInfo.getTrafficGroupId(),
                        trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getRequestId(), trackingInfo.getNetworkFirmId() + "", trackingInfo.getAdSourceId(),
                        trackingInfo.getPriority() + "", "1", "", String.valueOf(playTime), "", trackingInfo.defaultFlag == 1 ? "1" : "0", trackingInfo.groupIndex + "", "1", "", isReward ? "1" : "0");

                // Called last, after every report that reads this adapter's tracking info or logs
                // through it.
                adapter.clean();
            }
        }

        @Override
        public void onRewardedVideoAdPlayClicked(CustomRewardVideoAdapter adapter) {
            if (adapter != null) {
                TrackingInfo trackingInfo = adapter.getTrackingInfo();
                // A click sends one tracking-URL request, logs and reports the click, and then
                // tells the app.
                new TrackingUrlLoader(context, trackingInfo, 6, 0).start(null);
                adapter.log(Const.LogKey.CLICK, Const.LogKey.SUCCESS, "");
                EventReporter.reportAdEvent(trackingInfo, Const.LogKey.CLICK, trackingInfo.getStrategyId(), trackingInfo.getTrafficGroupId(),
                        trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getRequestId(), trackingInfo.getNetworkFirmId() + "", trackingInfo.getAdSourceId(),
                        trackingInfo.getPriority() + "", "1", "", "", "", trackingInfo.defaultFlag == 1 ? "1" : "0", trackingInfo.groupIndex + "", "1", "", "");
                if (listener != null) {
                    listener.onRewardedVideoAdPlayClicked();
                }
            }
        }
    };

    /**
     * Called by RewardVideoAgent after it has assigned listener, mediationSettings and the user
     * data, so those are in place before any adapter starts loading.
     */
    protected final void loadAdInternal(String placementId, String requestId, PlaceStrategy strategy, List<PlaceStrategy.UnitGroupInfo> unitGroups) {
        super.startLoad(placementId, requestId, strategy, unitGroups);
    }

    /**
     * Adapters that are not CustomRewardVideoAdapter, and calls made when contextRef does not
     * yield an Activity, are skipped silently and no failure callback is raised here.
     */
    @Override
    public final void startAdapterLoad(BaseCustomAdapter adapter, PlaceStrategy.UnitGroupInfo unitGroup) {
        if (adapter instanceof CustomRewardVideoAdapter) {
            if (this.contextRef.get() instanceof Activity) {
                TorvaNixMediationSetting mediationSetting = null;
                if (this.mediationSettings != null) {
                    // A boxed lookup by the unit group's network firm id; a firm with no entry
                    // gets null.
                    mediationSetting = this.mediationSettings.get(unitGroup.networkFirmId);
                }
                RewardAdapterLoader.loadAd((Activity) this.contextRef.get(), (CustomRewardVideoAdapter) adapter, unitGroup, mediationSetting, this.adListener);
            }
        }
    }

    private void setListener(TorvaNixRewardVideoListener listener) {
        this.listener = listener;
    }

    private void setMediationSettings(Map<Integer, TorvaNixMediationSetting> mediationSettings) {
        this.mediationSettings = mediationSettings;
    }

    protected RewardVideoAd(Context context) {
        super(context);
    }

    /**
     * Null or empty arguments are stored as "", so userId and customData are never null after this
     * call.
     */
    public final void setUserData(String userId, String customData) {

        if (TextUtils.isEmpty(userId)) {
            this.userId = "";
        } else {
            this.userId = userId;
        }

        if (TextUtils.isEmpty(customData)) {
            this.customData = "";
        } else {
            this.customData = customData;
        }
    }


    @Override
    public final void notifyLoaded() {
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    public final void notifyLoadFailed(AdError error) {
        if (listener != null) {
            listener.onRewardedVideoAdFailed(error);
        }
    }
}
