package com.torvanix.core;

import com.torvanix.core.entity.TrackingInfo;

/**
 * The reward-video files' front of {@link AdTracker}: the same records, their values in another
 * order.
 */
public class EventReporter {
    private static final String[] EVENT_FIELDS = {"key", "strategy_id", "traffic_group_id", "format", "placement_id",
            "request_id", "network_firm_id", "adsource_id", "level", "result", "msg", "time", "ext1", "is_default",
            "group_index", "ext2", "ext3", "reward"};

    public static void reportShowResult(TrackingInfo info, String result, String errorText) {
        AdTracker.trackShowResult(info, result, errorText);
    }

    /** One event; the values follow {@link #EVENT_FIELDS}. */
    public static void reportAdEvent(TrackingInfo info, String... values) {
        AdTracker.send(info, EVENT_FIELDS, values);
    }
}
