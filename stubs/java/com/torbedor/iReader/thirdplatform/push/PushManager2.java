/*
 * Stand-in for the second push SDK's client (the push service cannot be had here): it records
 * the channel it was started for and delivers no pushes.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.app.Activity;

public class PushManager2 {
    private static final PushManager2 sInstance = new PushManager2();
    private String channel;

    public static PushManager2 getInstance() {
        return sInstance;
    }

    public void initPush(Activity activity) {
    }

    public void startPush(Activity activity, String channelId) {
        channel = channelId;
    }
}
