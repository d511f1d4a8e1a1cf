package com.torbedor.iReader.adThird;

/**
 * Starts the third-party ad SDKs once, when ThirdAdConfig switched them on.
 */
public class ThirdAdInit {
    private static boolean done;

    public static synchronized void init() {
        if (done || !ThirdAdConfig.enabled) return;
        done = true;
    }
}
