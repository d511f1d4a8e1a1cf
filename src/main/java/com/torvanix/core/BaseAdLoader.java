/*
 * Runs one unit group's load as a countdown. load makes the adapter from the unit group's class
 * name and hands it, with a start time, to the subclass's loadAdapter. Whichever of success,
 * failure or the timer's onFinish arrives first takes effect, because end sets done and cancels
 * the timer, which turns later reports into no-ops. Only a success reaches the shared
 * AdCacheManager, which stores the adapter under the request's placement id.
 */
package com.torvanix.core;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;

import com.torvanix.api.AdError;
import com.torvanix.api.ErrorCode;
import com.torvanix.core.common.BaseAdAdapter;
import com.torvanix.core.entity.AdExtraInfo;
import com.torvanix.core.entity.TrackingInfo;
import com.torvanix.strategy.PlaceStrategy;

/**
 * Loads one unit group into the cache; the timer, once started, ends a load that takes longer
 * than the unit group's timeout.
 */
public abstract class BaseAdLoader extends CountDownTimer {
    protected final PlaceStrategy.UnitGroupInfo unitGroupInfo;
    public final TrackingInfo requestInfo;
    /**
     * The adapter of this load, set by load; onAdapterLoaded ignores a success from any other
     * adapter.
     */
    private BaseAdAdapter adapter;
    /**
     * Set once by end and never cleared, so each loader reports at most one outcome.
     */
    private boolean done;

    public BaseAdLoader(long millisInFuture, long countDownInterval, PlaceStrategy.UnitGroupInfo unitGroup, TrackingInfo trackingInfo) {
        super(millisInFuture, countDownInterval);
        this.unitGroupInfo = unitGroup;
        this.requestInfo = trackingInfo;
    }

    public void load(Context context) {
        adapter = BaseAdAdapter.create(unitGroupInfo, requestInfo);
        if (adapter == null) {
            // With no adapter the load fails at once, with start time 0 and a null adapter, so
            // nothing is logged; the failure still runs end and stops the timer.
            onAdapterLoadFailed(context, 0, null, ErrorCode.getErrorCode(ErrorCode.NO_ADAPTER, "", unitGroupInfo.adapterClassName));
            return;
        }
        // The start time comes from elapsedRealtime so the success log can give the load's
        // duration: a start at 1000 and a success at 1450 logs "450ms".
        loadAdapter(context, SystemClock.elapsedRealtime(), adapter);
    }

    protected abstract void loadAdapter(Context context, long startTime, BaseAdAdapter adapter);

    public void onAdapterLoaded(Context context, long startTime, BaseAdAdapter adapter, AdExtraInfo extra) {
        if (done || adapter != this.adapter) return;
        end();
        AdCacheManager.getInstance().putCache(requestInfo.getPlacementId(), adapter);
        adapter.log("load", "success", (SystemClock.elapsedRealtime() - startTime) + "ms");
    }

    public void onAdapterLoadFailed(Context context, long startTime, BaseAdAdapter adapter, AdError error) {
        if (done) return;
        end();
        if (adapter != null) adapter.log("load", "fail", error.printStackTrace());
    }

    @Override
    public void onFinish() {
        // A timeout passes the current adapter so its log shows the failure, but the context is
        // null.
        onAdapterLoadFailed(null, 0, adapter, ErrorCode.getErrorCode(ErrorCode.TIMEOUT, "", ""));
    }

    private void end() {
        done = true;
        // cancel stops the countdown, so onFinish cannot report a timeout after the load has
        // already ended.
        cancel();
    }
}
