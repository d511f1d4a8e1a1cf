package com.torvanix.strategy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import adserver.AdServer;

/**
 * Fetches the placements' strategies from the strategy server and keeps the last one of each.
 */
public class PlaceStrategyManager {
    private static PlaceStrategyManager sInstance;
    private final Context appContext;
    private final Map<String, PlaceStrategy> strategies = new HashMap<>();

    private PlaceStrategyManager(Context appContext) {
        this.appContext = appContext;
    }

    /** One per application: a new application starts with no strategies. */
    public static synchronized PlaceStrategyManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.appContext != app) {
            sInstance = new PlaceStrategyManager(app);
        }
        return sInstance;
    }

    /** The strategy last fetched for the placement, or null. */
    public synchronized PlaceStrategy getPlaceStrategy(String placementId) {
        return strategies.get(placementId);
    }

    /** Fetches the placement's strategy; when the server has none, the last one stays in use. */
    public synchronized PlaceStrategy loadStrategy(String placementId) {
        String answer = AdServer.placementStrategy(placementId);
        PlaceStrategy strategy = answer == null ? null : PlaceStrategy.parse(placementId, answer);
        if (strategy != null) {
            strategies.put(placementId, strategy);
        }
        return strategies.get(placementId);
    }
}
