/*
 * Stand-in for the push SDK's client (the push service cannot be had here): setting it up does
 * nothing.
 */
package com.torbedor.iReader.thirdplatform.push;

public class PushManager {
    private static final PushManager sInstance = new PushManager();

    public static PushManager getInstance() {
        return sInstance;
    }

    public void init() {
    }
}
