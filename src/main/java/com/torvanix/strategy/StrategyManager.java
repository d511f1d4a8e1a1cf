package com.torvanix.strategy;

import android.content.Context;

/**
 * The reward-video files' name for {@link PlaceStrategyManager}.
 */
public final class StrategyManager {

    public static PlaceStrategyManager getInstance(Context context) {
        return PlaceStrategyManager.getInstance(context);
    }
}
