/*
 * Sends the intent through LocalBroadcastManager on the application context, so only receivers
 * registered in this process get it.
 */
package com.torbedor.iReader.idea;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torbedor.iReader.app.APP;

/**
 * Broadcasts inside the app only.
 */
public class ActionManager {

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
    }
}
