package com.torbedor.iReader.app;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

public class AppStartupTracker {

    /** Reports how the app started (1 = first run through the guide). */
    public static void track(int type) {
        BEvent.event("startup", String.valueOf(type));
    }
}
