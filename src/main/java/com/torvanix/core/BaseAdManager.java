package com.torvanix.core;

import android.content.Context;
import android.text.TextUtils;

import com.torvanix.api.AdError;
import com.torvanix.api.ErrorCode;
import com.torvanix.core.entity.AdCacheInfo;
import com.torvanix.core.entity.TrackingInfo;
import com.torvanix.strategy.PlaceStrategy;
import com.torvanix.strategy.PlaceStrategyManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One placement's ads: a request fetches the placement's strategy and hands its unit groups to a
 * holder, which tries them in order; showing an ad takes it from the cache and starts a timed
 * loader on its unit group, so that the next show has one again.
 */
public abstract class BaseAdManager {
    private static final Map<String, BaseAdManager> managers = new HashMap<>();

    public String placementId;
    public Context appContext;
    public WeakReference<Context> contextRef;
    /** The holders of the requests, by request id. */
    public final Map<String, BaseAdHolder> adHolders = new HashMap<>();
    public BaseAdHolder currentHolder;
    public BaseAdLoader loader;
    private AdCacheInfo showingCache;

    /** What a request tells its manager's caller; the holder made for it tells the rest. */
    public interface LoadCallback {
        void onCreateHolder(String requestId, PlaceStrategy strategy, List<PlaceStrategy.UnitGroupInfo> unitGroups);

        void onLoaded();

        void onLoadFailed(AdError error);
    }

    protected BaseAdManager(Context context, String placementId) {
        this.placementId = placementId;
        updateContext(context);
    }

    public static synchronized BaseAdManager getManager(String placementId) {
        return managers.get(placementId);
    }

    public static synchronized void putManager(String placementId, BaseAdManager manager) {
        managers.put(placementId, manager);
    }

    public void updateContext(Context context) {
        contextRef = new WeakReference<>(context);
        appContext = context.getApplicationContext();
        AdCacheManager.getInstance().attach(appContext);
    }

    public boolean isAdReady() {
        return AdCacheManager.getInstance().getCache(placementId) != null;
    }

    public void setShowingCache(AdCacheInfo cache) {
        showingCache = cache;
    }

    /** The showing ad's unit group loads again, timed by its timeout, into the cache. */
    public void prepareShow() {
        Context context = contextRef.get();
        PlaceStrategy strategy = PlaceStrategyManager.getInstance(appContext).getPlaceStrategy(placementId);
        if (showingCache == null || context == null || strategy == null) return;
        PlaceStrategy.UnitGroupInfo unitGroup = showingCache.getAdapter().getUnitGroupInfo();
        loader = null;
        startLoading(unitGroup, TrackingInfo.create(strategy, unitGroup, newRequestId()));
        if (loader != null) loader.load(context);
    }

    /**
     * Loads the placement: an ad already in the cache answers at once; else the strategy server's
     * unit groups go to a new holder, or the load fails when it has none.
     */
    public void requestAd(Context context, String requestId, String placementId, Map<String, String> params, LoadCallback callback) {
        if (isAdReady()) {
            callback.onLoaded();
            return;
        }
        PlaceStrategy strategy = PlaceStrategyManager.getInstance(context).loadStrategy(placementId);
        if (strategy == null || strategy.getUnitGroups().isEmpty()) {
            callback.onLoadFailed(ErrorCode.getErrorCode(ErrorCode.NO_STRATEGY, "", ""));
            return;
        }
        callback.onCreateHolder(TextUtils.isEmpty(requestId) ? newRequestId() : requestId, strategy, strategy.getUnitGroups());
    }

    static String newRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Makes and starts the timed loader ({@link #loader}) of one unit group. */
    public abstract void startLoading(PlaceStrategy.UnitGroupInfo unitGroup, TrackingInfo trackingInfo);
}
