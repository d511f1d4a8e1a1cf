/*
 * A timed task that loads a rewarded-video adapter at show time and reports how its playback goes.
 * loadAdapter takes the listener from the placement's cached RewardVideoAgent and loads through
 * RewardAdapterLoader with mediationSetting, which the agent sets before starting the task. Load
 * outcomes go to the base task's onAdapterLoaded and onAdapterFailed. Playback callbacks send
 * tracking URLs, event reports and agent events before calling the listener. Unlike RewardVideoAd,
 * every id comes from the adapter's TrackingInfo, no play time is measured, and the show result is
 * reported on close or play failure, not on play start.
 */
package com.torvanix.rewardvideo.impl;

import android.app.Activity;
import android.content.Context;

import com.torvanix.api.AdError;
import com.torvanix.api.TorvaNixMediationSetting;
import com.torvanix.core.AdManager;
import com.torvanix.core.BaseShowTask;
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
import java.util.Map;

public final class ShowTask extends BaseShowTask {

    @Override
    protected final void loadAdapter(Context context, long startTimeMillis, BaseCustomAdapter baseAdapter) {

        // The callbacks build tracking loaders and base calls with the application context. The
        // raw context must still be an Activity because of the cast below.
        final Context appContext = context.getApplicationContext();

        // take the listener of the manager that owns this placement
        AdManager agent = AdManager.getCached(this.trackingInfo.getPlacementId());
        // If no agent is cached or it is another manager type, listener keeps its current value,
        // which is null unless it was set earlier.
        if (agent instanceof RewardVideoAgent) {
            listener = ((RewardVideoAgent) agent).listener;
        }

        // context is cast to Activity and baseAdapter to CustomRewardVideoAdapter; any other type
        // throws ClassCastException here.
        RewardAdapterLoader.loadAd((Activity) context, (CustomRewardVideoAdapter) baseAdapter, baseAdapter.getUnitGroupInfo(), mediationSetting, new CustomRewardVideoListener() {


            @Override
            public void onRewardedVideoAdLoaded(CustomRewardVideoAdapter adapter) {
                // The captured appContext and startTimeMillis are passed unchanged to the base
                // task's handlers.
                onAdapterLoaded(appContext, startTimeMillis, baseAdapter, null);
            }

            @Override
            public void onRewardedVideoAdFailed(CustomRewardVideoAdapter adapter, AdError error) {
                onAdapterFailed(appContext, startTimeMillis, baseAdapter, error);
            }

            @Override
            public void onRewardedVideoAdPlayStart(CustomRewardVideoAdapter adapter) {
                if (adapter != null) {
                    TrackingInfo trackingInfo = adapter.getTrackingInfo();
                    new TrackingUrlLoader(appContext, trackingInfo, 8, 0).start(null);
                    new TrackingUrlLoader(appContext, trackingInfo, 4, 0).start(null);

                    Map<String, String> extra = new HashMap<>();
                    // The task has no request-level fields, so the request, strategy, traffic
                    // group and placement ids all come from the adapter's tracking info.
                    extra.put(Const.AgentKey.REQUEST_ID, trackingInfo.getRequestId());
                    extra.put(Const.AgentKey.STRATEGY_ID, trackingInfo.getStrategyId());
                    extra.put(Const.AgentKey.TRAFFIC_GROUP_ID, trackingInfo.getTrafficGroupId());
                    extra.put(Const.AgentKey.GROUP_ID, adapter.getGroupId().toString());
                    extra.put(Const.AgentKey.PLACEMENT_ID, trackingInfo.getPlacementId());
                    extra.put(Const.AgentKey.NETWORK_FIRM_ID, String.valueOf(trackingInfo.getNetworkFirmId()));
                    adapter.log(Const.LogKey.SHOW, Const.LogKey.SUCCESS, "");

                    // The show event is reported as successful here, but no show result is sent at
                    // play start; that happens in the close callback.
                    EventReporter.reportAdEvent(trackingInfo, Const.LogKey.SHOW, trackingInfo.getStrategyId(), trackingInfo.getTrafficGroupId(), trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getRequestId(), trackingInfo.getNetworkFirmId() + "", trackingInfo.getAdSourceId(), trackingInfo.getPriority() + "", "1", "", "", "", trackingInfo.defaultFlag == 1 ? "1" : "0", trackingInfo.groupIndex + "", "1", "", "");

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
                    new TrackingUrlLoader(appContext, trackingInfo, 9, 0).start(null);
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
                    extra.put(Const.AgentKey.REQUEST_ID, trackingInfo.getRequestId());
                    extra.put(Const.AgentKey.STRATEGY_ID, trackingInfo.getStrategyId());
                    extra.put(Const.AgentKey.TRAFFIC_GROUP_ID, trackingInfo.getTrafficGroupId());
                    extra.put(Const.AgentKey.GROUP_ID, adapter.getGroupId().toString());
                    extra.put(Const.AgentKey.PLACEMENT_ID, trackingInfo.getPlacementId());
                    extra.put(Const.AgentKey.NETWORK_FIRM_ID, String.valueOf(trackingInfo.getNetworkFirmId()));
                    // The error is read without a null check, so adapters must pass a non-null
                    // AdError.
                    extra.put(Const.AgentKey.RESULT, error.getPlatformCode());
                    extra.put(Const.AgentKey.MESSAGE, error.getPlatformMSG());
                    AgentEventManager.sendEvent(1004701, extra);

                    adapter.log(Const.LogKey.SHOW, Const.LogKey.FAIL, error.printStackTrace());
                    EventReporter.reportAdEvent(trackingInfo, Const.LogKey.SHOW, trackingInfo.getStrategyId(), trackingInfo.getTrafficGroupId(), trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getRequestId(), trackingInfo.getNetworkFirmId() + "", trackingInfo.getAdSourceId(), trackingInfo.getPriority() + "", "0", "", "", "", trackingInfo.defaultFlag == 1 ? "1" : "0", trackingInfo.groupIndex + "", "1", "", "");

                    // The show result uses the tracking info of the adapter this task loaded, not
                    // the one passed to the callback.
                    EventReporter.reportShowResult(baseAdapter.getTrackingInfo(), "0", error.printStackTrace());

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
                    extra.put(Const.AgentKey.REQUEST_ID, trackingInfo.getRequestId());
                    extra.put(Const.AgentKey.STRATEGY_ID, trackingInfo.getStrategyId());
                    extra.put(Const.AgentKey.TRAFFIC_GROUP_ID, trackingInfo.getTrafficGroupId());
                    extra.put(Const.AgentKey.GROUP_ID, adapter.getGroupId().toString());
                    extra.put(Const.AgentKey.PLACEMENT_ID, trackingInfo.getPlacementId());
                    extra.put(Const.AgentKey.NETWORK_FIRM_ID, String.valueOf(trackingInfo.getNetworkFirmId()));
                    extra.put(Const.AgentKey.RESULT, isReward ? "1" : "0");
                    // Uses the same agent event id and reward flag format as the close handling in
                    // RewardVideoAd.
                    AgentEventManager.sendEvent(1004702, extra);
                    if (listener != null) {
                        listener.onRewardedVideoAdClosed(isReward);
                    }

                    adapter.log(Const.LogKey.CLOSE, Const.LogKey.SUCCESS, "");
                    // The play-time slot is left empty; only the reward flag, in the last
                    // position, is filled.
                    EventReporter.reportAdEvent(trackingInfo, Const.LogKey.CLOSE, trackingInfo.getStrategyId(), trackingInfo.getTrafficGroupId(), trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getRequestId(), trackingInfo.getNetworkFirmId() + "", trackingInfo.getAdSourceId(), trackingInfo.getPriority() + "", "1", "", "", "", trackingInfo.defaultFlag == 1 ? "1" : "0", trackingInfo.groupIndex + "", "1", "", (isReward ? "1" : "0"));
                    // Here the show counts as successful only once the ad closes, after the close
                    // report.
                    EventReporter.reportShowResult(baseAdapter.getTrackingInfo(), "1", "");

                    // Called last, after every report that reads this adapter's tracking info.
                    adapter.clean();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(CustomRewardVideoAdapter adapter) {
                if (adapter != null) {
                    TrackingInfo trackingInfo = adapter.getTrackingInfo();
                    // A click sends one tracking-URL request, logs and reports the click, and then
                    // tells the app.
                    new TrackingUrlLoader(appContext, trackingInfo, 6, 0).start(null);
                    adapter.log(Const.LogKey.CLICK, Const.LogKey.SUCCESS, "");
                    EventReporter.reportAdEvent(trackingInfo, Const.LogKey.CLICK, trackingInfo.getStrategyId(), trackingInfo.getTrafficGroupId(), trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getRequestId(), trackingInfo.getNetworkFirmId() + "", trackingInfo.getAdSourceId(), trackingInfo.getPriority() + "", "1", "", "", "", trackingInfo.defaultFlag == 1 ? "1" : "0", trackingInfo.groupIndex + "", "1", "", "");
                    if (listener != null) {
                        listener.onRewardedVideoAdPlayClicked();
                    }
                }
            }
        });

    }

    public ShowTask(long millisInFuture, long countDownInterval, PlaceStrategy.UnitGroupInfo unitGroup, TrackingInfo trackingInfo) {
        super(millisInFuture, countDownInterval, unitGroup, trackingInfo);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * Assigned directly by RewardVideoAgent before start; it is null when no setting exists for
     * the unit group's network firm.
     */
    TorvaNixMediationSetting mediationSetting;
    /**
     * Overwritten in loadAdapter from the cached agent, so it reflects the agent's listener at
     * load time.
     */
    TorvaNixRewardVideoListener listener;

    private void setMediationSetting(TorvaNixMediationSetting mediationSetting) {
        this.mediationSetting = mediationSetting;
    }
}
