/*
 * Narrows the base loader to BaseCustomAdapter. The adapter made by load goes to the subclass's
 * overload only when it is one, and any other adapter fails as a missing adapter.
 */
package com.torvanix.core;

import android.content.Context;

import com.torvanix.api.AdError;
import com.torvanix.api.ErrorCode;
import com.torvanix.core.common.BaseAdAdapter;
import com.torvanix.core.common.BaseCustomAdapter;
import com.torvanix.core.entity.TrackingInfo;
import com.torvanix.strategy.PlaceStrategy;

/**
 * {@link BaseAdLoader} under the reward-video files' names, for their adapters; the context it
 * loads with is the manager's activity.
 */
public abstract class BaseShowTask extends BaseAdLoader {
    /**
     * The same object the base class keeps as requestInfo.
     */
    public final TrackingInfo trackingInfo;

    public BaseShowTask(long millisInFuture, long countDownInterval, PlaceStrategy.UnitGroupInfo unitGroup, TrackingInfo trackingInfo) {
        super(millisInFuture, countDownInterval, unitGroup, trackingInfo);
        this.trackingInfo = trackingInfo;
    }

    @Override
    protected void loadAdapter(Context context, long startTime, BaseAdAdapter adapter) {
        if (adapter instanceof BaseCustomAdapter) {
            loadAdapter(context, startTime, (BaseCustomAdapter) adapter);
        } else {
            // The error carries the unit group's adapter class name, which here names a class that
            // exists but is not a BaseCustomAdapter.
            onAdapterLoadFailed(context, startTime, adapter, ErrorCode.getErrorCode(ErrorCode.NO_ADAPTER, "", unitGroupInfo.adapterClassName));
        }
    }

    protected abstract void loadAdapter(Context context, long startTime, BaseCustomAdapter adapter);

    /**
     * Passes straight to onAdapterLoadFailed, so the base loader's done flag and timer rules apply
     * unchanged.
     */
    public void onAdapterFailed(Context context, long startTime, BaseCustomAdapter adapter, AdError error) {
        onAdapterLoadFailed(context, startTime, adapter, error);
    }
}
