package com.torvanix.core;

import android.app.Activity;
import android.content.Context;

import com.torvanix.core.entity.AdCacheInfo;
import com.torvanix.core.entity.TrackingInfo;
import com.torvanix.strategy.PlaceStrategy;

import java.util.List;
import java.util.Map;

/**
 * {@link BaseAdManager} under the reward-video files' names: its holders are {@link AdLoader}s
 * and its timed loaders {@link BaseShowTask}s.
 */
public abstract class AdManager extends BaseAdManager {
    public Context context;
    public final Map<String, BaseAdHolder> loaderMap = adHolders;
    public AdLoader currentLoader;
    public BaseShowTask showTask;

    public interface LoadCallback extends BaseAdManager.LoadCallback {
        void onCreateLoader(String requestId, PlaceStrategy strategy, List<PlaceStrategy.UnitGroupInfo> unitGroups);

        @Override
        default void onCreateHolder(String requestId, PlaceStrategy strategy, List<PlaceStrategy.UnitGroupInfo> unitGroups) {
            onCreateLoader(requestId, strategy, unitGroups);
        }
    }

    protected AdManager(Context context, String placementId) {
        super(context, placementId);
    }

    public static AdManager getCached(String placementId) {
        BaseAdManager manager = getManager(placementId);
        return manager instanceof AdManager ? (AdManager) manager : null;
    }

    public static void putCached(String placementId, AdManager manager) {
        putManager(placementId, manager);
    }

    @Override
    public void updateContext(Context context) {
        super.updateContext(context);
        this.context = appContext;
    }

    public void setActivity(Activity activity) {
        updateContext(activity);
    }

    public boolean isAdReady(boolean forShow) {
        return isAdReady();
    }

    public void setShowingAd(AdCacheInfo cache) {
        setShowingCache(cache);
    }

    public void onAdShow() {
        prepareShow();
    }

    public void loadAd(Context context, String requestId, String placementId, Map<String, String> params, LoadCallback callback) {
        requestAd(context, requestId, placementId, params, callback);
    }

    @Override
    public void startLoading(PlaceStrategy.UnitGroupInfo unitGroup, TrackingInfo trackingInfo) {
        showTask = null;
        startShowTask(unitGroup, trackingInfo);
        loader = showTask;
    }

    /** Makes and starts the timed loader ({@link #showTask}) of one unit group. */
    public abstract void startShowTask(PlaceStrategy.UnitGroupInfo unitGroup, TrackingInfo trackingInfo);
}
