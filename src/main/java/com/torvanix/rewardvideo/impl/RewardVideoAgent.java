/*
 * Per-placement manager that the app uses to load and show rewarded videos. getInstance shares one
 * instance per placement through AdManager's cache. loadAd builds a fresh RewardVideoAd for each
 * request, passes it the listener, user data and mediation settings, and records it as the current
 * loader. show plays a cached ad for the placement, or reports a failed show if none is ready.
 * startShowTask runs a ShowTask with the matching mediation setting.
 */
package com.torvanix.rewardvideo.impl;

import android.app.Activity;

import com.torvanix.api.AdError;
import com.torvanix.api.ErrorCode;
import com.torvanix.api.TorvaNixMediationSetting;
import com.torvanix.core.AdCacheManager;
import com.torvanix.core.AdManager;
import com.torvanix.core.EventReporter;
import com.torvanix.core.entity.AdCacheInfo;
import com.torvanix.core.entity.TrackingInfo;
import com.torvanix.rewardvideo.api.TorvaNixRewardVideoListener;
import com.torvanix.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.torvanix.strategy.PlaceStrategy;
import com.torvanix.strategy.StrategyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardVideoAgent extends AdManager {
    public static final String TAG = RewardVideoAgent.class.getSimpleName();
    /**
     * The same map object is handed to every RewardVideoAd this agent creates, so later
     * setMediationSetting calls are visible to loaders that already exist.
     */
    HashMap<Integer, TorvaNixMediationSetting> mediationSettings = new HashMap<>();

    public static void initialize() {

    }

    public static RewardVideoAgent getInstance(Activity activity, String adPlacementId) {
        // reuse the cached manager of this placement unless it is of another type
        AdManager agent = AdManager.getCached(adPlacementId);
        // A cached manager of a different type under the same placement id is replaced in the
        // cache by a new RewardVideoAgent.
        if (agent == null || !(agent instanceof RewardVideoAgent)) {
            agent = new RewardVideoAgent(activity, adPlacementId);
            putCached(adPlacementId, agent);
        }

        // The Activity is refreshed on every call, including for a reused instance.
        agent.setActivity(activity);

        return ((RewardVideoAgent) agent);
    }

    @Override
    public final void startShowTask(PlaceStrategy.UnitGroupInfo unitGroup, TrackingInfo trackingInfo) {
        // Nothing starts unless the context is an Activity.
        if (this.contextRef.get() instanceof Activity) {
            TorvaNixMediationSetting mediationSetting = null;
            if (this.mediationSettings != null) {
                mediationSetting = this.mediationSettings.get(unitGroup.networkFirmId);
            }
            // The unit group's request timeout is passed as both timer arguments. The new task
            // replaces any previous showTask before it starts.
            ShowTask task = new ShowTask(unitGroup.getRequestTimeout(), unitGroup.getRequestTimeout(), unitGroup, trackingInfo);
            task.mediationSetting = mediationSetting;
            showTask = task;
            showTask.start();
        }
    }

    public static void release() {

    }

    public static void reset() {

    }

    private RewardVideoAgent(Activity activity, String placementId) {
        super(activity, placementId);
    }

    public final void setListener(TorvaNixRewardVideoListener listener) {
        this.listener = listener;
    }

    TorvaNixRewardVideoListener listener;

    /**
     * One setting per network firm id; calling again with the same id replaces the earlier
     * setting.
     */
    public final void setMediationSetting(int networkFirmId, TorvaNixMediationSetting mediationSetting) {
        this.mediationSettings.put(networkFirmId, mediationSetting);
    }

    private TorvaNixRewardVideoListener getListener() {
        return this.listener;
    }

    public final void show() {
        if (!isAdReady(true)) {
            // no ad is ready: report the failed show
            AdError error = ErrorCode.getErrorCode(ErrorCode.NO_AD_READY, "", "");
            // No adapter exists on this path, so a tracking record is built by hand. Strategy
            // fields come from StrategyManager when a strategy is found; otherwise they are set to
            // empty strings.
            TrackingInfo trackingInfo = new TrackingInfo();
            trackingInfo.setPlacementId(this.placementId);
            PlaceStrategy strategy = null;
            if (this.context != null) {
                strategy = StrategyManager.getInstance(this.context).getPlaceStrategy(this.placementId);
            }

            if (strategy != null) {
                trackingInfo.setStrategyId(strategy.getStrategyId());
                trackingInfo.setTrafficGroupId(strategy.getTrafficGroupId());
                trackingInfo.setFormat(strategy.getFormat());
                trackingInfo.setAdSourceId("");
            } else {
                trackingInfo.setStrategyId("");
                trackingInfo.setTrafficGroupId("");
                trackingInfo.setFormat("");
                trackingInfo.setAdSourceId("");
            }

            EventReporter.reportShowResult(trackingInfo, "0", error.printStackTrace());
            if (this.getListener() != null) {
                this.getListener().onRewardedVideoAdPlayFailed(error);
            }
        } else {
            AdCacheInfo cache = AdCacheManager.getInstance().getCache(this.placementId);
            // If an ad counted as ready but the cache is missing or holds another adapter type,
            // nothing happens and no callback is fired.
            if (cache != null && cache.getAdapter() instanceof CustomRewardVideoAdapter) {
                // The ad is marked as showing and its cache as shown before adapter.show() is
                // called.
                this.setShowingAd(cache);
                this.onAdShow();
                AdCacheManager.getInstance().onCacheShown(this.context, cache);
                ((CustomRewardVideoAdapter) cache.getAdapter()).show();
            }
        }
    }

    String userId;
    String customData;

    /**
     * Stored as given, including null. The values are copied into each RewardVideoAd when it is
     * created, so they must be set before loadAd to take effect.
     */
    public final void setUserData(String userId, String customData) {
        this.userId = userId;
        this.customData = customData;
    }

    /**
     * The listener passed here goes to the RewardVideoAd for load and playback callbacks, while
     * ShowTask uses the one set through setListener.
     */
    public final void loadAd(Map<String, String> parameters, TorvaNixRewardVideoListener listener) {
        this.loadAd(this.context, "", this.placementId, parameters, new AdManager.LoadCallback() {
            @Override
            public void onCreateLoader(String requestId, PlaceStrategy strategy, List<PlaceStrategy.UnitGroupInfo> unitGroups) {
                // The context is cast to Activity, so contextRef must hold an Activity when a
                // loader is created.
                RewardVideoAd rewardVideoAd = new RewardVideoAd((Activity) contextRef.get());
                rewardVideoAd.setUserData(userId, customData);
                rewardVideoAd.listener = listener;
                rewardVideoAd.mediationSettings = mediationSettings;
                rewardVideoAd.loadAdInternal(placementId, requestId, strategy, unitGroups);
                // Each loader is indexed by its request id and also becomes the current loader.
                loaderMap.put(requestId, rewardVideoAd);
                currentLoader = rewardVideoAd;
            }

            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onLoadFailed(AdError error) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

}
