/*
 * Adds start as another name for report: the ping is sent, then done runs when it is not null.
 */
package com.torvanix.core.net;

import android.content.Context;

import com.torvanix.core.entity.TrackingInfo;
import com.torvanix.core.report.TrackReportTask;

/**
 * The reward-video files' name for {@link TrackReportTask}.
 */
public class TrackingUrlLoader extends TrackReportTask {

    public TrackingUrlLoader(Context context, TrackingInfo info, int type, int retryCount) {
        super(context, info, type, retryCount);
    }

    public void start(Runnable done) {
        report(done);
    }
}
