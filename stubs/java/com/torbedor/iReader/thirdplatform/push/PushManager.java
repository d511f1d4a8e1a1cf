/*
 * Stand-in for the push SDK's client (the push service cannot be had here): it only records
 * that it was set up.
 */
package com.torbedor.iReader.thirdplatform.push;

public class PushManager {
    private static final PushManager sInstance = new PushManager();
    private boolean initialized;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void init() {
        initialized = true;
    }
}
