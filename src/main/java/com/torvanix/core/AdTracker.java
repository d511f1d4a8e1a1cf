package com.torvanix.core;

import com.torvanix.core.entity.TrackingInfo;

import java.util.Map;

import adserver.AdServer;

/**
 * Sends the mediation event log to the event server: one record per ad event, its fields by name.
 */
public class AdTracker {
    private static final String[] EVENT_FIELDS = {"key", "format", "placement_id", "network_name", "unit_group_id",
            "adsource_id", "network_type", "request_id", "level", "result", "msg", "time", "ext1", "is_default",
            "bid_type", "ext2", "ext3", "ext4"};

    /** The result of a show: "1" shown, "0" not, with the error. */
    public static void trackShowResult(TrackingInfo info, String result, String errorText) {
        Map<String, String> record = info.toMap();
        record.put("key", "show_result");
        record.put("result", result);
        record.put("msg", errorText);
        AdServer.send("event", record);
    }

    /** One event; the values follow {@link #EVENT_FIELDS}. */
    public static void trackEvent(TrackingInfo info, String... values) {
        send(info, EVENT_FIELDS, values);
    }

    static void send(TrackingInfo info, String[] names, String[] values) {
        Map<String, String> record = info.toMap();
        for (int i = 0; i < names.length && i < values.length; i++) {
            record.put(names[i], values[i]);
        }
        AdServer.send("event", record);
    }
}
