package com.torvanix.core.report;

import android.content.Context;

import com.torvanix.core.entity.TrackingInfo;

import java.util.Map;

import adserver.AdServer;

/**
 * One tracking ping of an ad to the tracking server. Types: 4 show, 6 click, 8 video start,
 * 9 video end, 10 video error.
 */
public class TrackReportTask {
    private final TrackingInfo info;
    private final int type;

    public TrackReportTask(Context context, TrackingInfo info, int type, int retryCount) {
        this.info = info;
        this.type = type;
    }

    /** Sends the ping; then runs done when it is given. */
    public void report(Runnable done) {
        Map<String, String> ping = info.toMap();
        ping.put("type", String.valueOf(type));
        AdServer.send("tracking", ping);
        if (done != null) done.run();
    }
}
