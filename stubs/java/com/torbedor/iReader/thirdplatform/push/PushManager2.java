/*
 * Stand-in for the second push SDK's client (the push service cannot be had here): it delivers
 * no pushes.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.app.Activity;

public class PushManager2 {
    private static final PushManager2 sInstance = new PushManager2();

    public static PushManager2 getInstance() {
        return sInstance;
    }

    public void initPush(Activity activity) {
    }

    public void startPush(Activity activity, String channelId) {
    }
}
