package com.torvanix.core.entity;

import com.torvanix.core.common.BaseAdAdapter;

/**
 * A loaded ad waiting in the cache to be shown.
 */
public class AdCacheInfo {
    private final String placementId;
    private final BaseAdAdapter adapter;

    public AdCacheInfo(String placementId, BaseAdAdapter adapter) {
        this.placementId = placementId;
        this.adapter = adapter;
    }

    public String getPlacementId() {
        return placementId;
    }

    public BaseAdAdapter getAdapter() {
        return adapter;
    }
}
