package com.torvanix.core.common;

import android.util.Log;

import com.torvanix.core.entity.TrackingInfo;
import com.torvanix.strategy.PlaceStrategy;

/**
 * The base of every network adapter: the unit group it loads and the tracking info its reports
 * carry. The core makes adapters by the class name that the unit group gives.
 */
public abstract class BaseAdAdapter {
    private PlaceStrategy.UnitGroupInfo unitGroupInfo;
    private TrackingInfo trackingInfo;

    /** A new adapter of the unit group's class, or null when there is no such adapter. */
    public static BaseAdAdapter create(PlaceStrategy.UnitGroupInfo unitGroup, TrackingInfo trackingInfo) {
        try {
            BaseAdAdapter adapter = (BaseAdAdapter) Class.forName(unitGroup.adapterClassName).newInstance();
            adapter.unitGroupInfo = unitGroup;
            adapter.trackingInfo = trackingInfo;
            return adapter;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    public final PlaceStrategy.UnitGroupInfo getUnitGroupInfo() {
        return unitGroupInfo;
    }

    public final TrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    /** The mediation log line of one ad event. */
    public void log(String key, String result, String msg) {
        Log.i("torvanix", key + " " + result + " " + trackingInfo.getPlacementId() + "/" + unitGroupInfo.unitGroupId + " " + msg);
    }

    /** Lets go of the network's ad once it has closed. */
    public abstract void clean();
}
