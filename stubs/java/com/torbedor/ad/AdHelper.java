/*
 * Stand-in for the ad report service client (the ad report server cannot be had here): the
 * reports it is given go nowhere.
 */
package com.torbedor.ad;

import android.content.Context;

import java.util.Map;

public class AdHelper {
    private static final AdHelper sInstance = new AdHelper();

    public static AdHelper getInstance() {
        return sInstance;
    }

    public void enableDebug() {
    }

    /** type 0 = shown, 1 = clicked. */
    public void report(Context context, int type, Map<String, String> params) {
    }
}
