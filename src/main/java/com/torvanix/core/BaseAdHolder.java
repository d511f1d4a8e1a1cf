package com.torvanix.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvanix.api.AdError;
import com.torvanix.api.ErrorCode;
import com.torvanix.core.common.BaseAdAdapter;
import com.torvanix.core.entity.AdExtraInfo;
import com.torvanix.core.entity.TrackingInfo;
import com.torvanix.strategy.PlaceStrategy;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One request: it tries the unit groups in order, each within its timeout, until one loads (its
 * ad goes to the cache) or none is left.
 */
public abstract class BaseAdHolder {
    public WeakReference<Context> contextReference;
    public Context context;
    public String placementId;
    public String requestId;
    public PlaceStrategy placeStrategy;
    private List<PlaceStrategy.UnitGroupInfo> unitGroups;
    private int index;
    /** The adapter whose answer is awaited; answers of any other are late and dropped. */
    private BaseAdAdapter current;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            handleAdapterLoadFailed(current, ErrorCode.getErrorCode(ErrorCode.TIMEOUT, "", ""));
        }
    };

    protected BaseAdHolder(Context context) {
        contextReference = new WeakReference<>(context);
        this.context = context.getApplicationContext();
    }

    public void init(String placementId, String requestId, PlaceStrategy strategy, List<PlaceStrategy.UnitGroupInfo> unitGroups) {
        this.placementId = placementId;
        this.requestId = requestId;
        this.placeStrategy = strategy;
        this.unitGroups = unitGroups;
        index = -1;
        loadNext(null);
    }

    private void loadNext(AdError lastError) {
        current = null;
        if (++index >= unitGroups.size()) {
            notifyLoadFailed(lastError);
            return;
        }
        PlaceStrategy.UnitGroupInfo unitGroup = unitGroups.get(index);
        BaseAdAdapter adapter = BaseAdAdapter.create(unitGroup, TrackingInfo.create(placeStrategy, unitGroup, requestId));
        if (adapter == null) {
            loadNext(ErrorCode.getErrorCode(ErrorCode.NO_ADAPTER, "", unitGroup.adapterClassName));
            return;
        }
        current = adapter;
        handler.postDelayed(timeout, unitGroup.getTimeout());
        requestAdapter(adapter, unitGroup);
    }

    public void handleAdapterLoaded(BaseAdAdapter adapter, AdExtraInfo extra) {
        if (adapter == null || adapter != current) return;
        handler.removeCallbacks(timeout);
        current = null;
        AdCacheManager.getInstance().putCache(placementId, adapter);
        notifyLoaded();
    }

    public void handleAdapterLoadFailed(BaseAdAdapter adapter, AdError error) {
        if (adapter == null || adapter != current) return;
        handler.removeCallbacks(timeout);
        loadNext(error);
    }

    /** Starts the adapter's load; its answer comes back through the two handle methods. */
    public abstract void requestAdapter(BaseAdAdapter adapter, PlaceStrategy.UnitGroupInfo unitGroup);

    public abstract void notifyLoaded();

    public abstract void notifyLoadFailed(AdError error);
}
