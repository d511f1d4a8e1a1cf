package com.torvanix.core;

import android.content.Context;

import com.torvanix.core.common.BaseAdAdapter;
import com.torvanix.core.entity.AdCacheInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loaded ads of each placement, best unit group first, until they are shown.
 */
public class AdCacheManager {
    private static final AdCacheManager sInstance = new AdCacheManager();
    private final Map<String, List<AdCacheInfo>> caches = new HashMap<>();
    private Context appContext;

    public static AdCacheManager getInstance() {
        return sInstance;
    }

    /** The ads belong to one application: a new one starts with an empty cache. */
    synchronized void attach(Context appContext) {
        if (this.appContext != appContext) {
            caches.clear();
            this.appContext = appContext;
        }
    }

    synchronized void putCache(String placementId, BaseAdAdapter adapter) {
        List<AdCacheInfo> list = caches.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            caches.put(placementId, list);
        }
        int i = 0;
        while (i < list.size() && list.get(i).getAdapter().getUnitGroupInfo().level <= adapter.getUnitGroupInfo().level) {
            i++;
        }
        list.add(i, new AdCacheInfo(placementId, adapter));
    }

    /** The best loaded ad of the placement, or null. */
    public synchronized AdCacheInfo getCache(String placementId) {
        List<AdCacheInfo> list = caches.get(placementId);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The ad is being shown: it leaves the cache. */
    public synchronized void consumeCache(Context context, AdCacheInfo cache) {
        List<AdCacheInfo> list = caches.get(cache.getPlacementId());
        if (list != null) list.remove(cache);
    }

    public void onCacheShown(Context context, AdCacheInfo cache) {
        consumeCache(context, cache);
    }
}
