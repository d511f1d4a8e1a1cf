/*
 * Stand-in for the ad report service client (the ad report server cannot be had here): it keeps
 * the reports it is given instead of sending them.
 */
package com.torbedor.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdHelper {
    private static final AdHelper sInstance = new AdHelper();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private boolean debug;

    public static AdHelper getInstance() {
        return sInstance;
    }

    public void enableDebug() {
        debug = true;
    }

    /** type 0 = shown, 1 = clicked. */
    public void report(Context context, int type, Map<String, String> params) {
        params.put("type", String.valueOf(type));
        reports.add(params);
    }
}
