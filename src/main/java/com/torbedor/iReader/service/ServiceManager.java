package com.torbedor.iReader.service;

import android.content.Context;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * The app's background work once the shelf is up: the queued analytics go to the server, with
 * those whose upload failed before.
 */
public class ServiceManager {
    private static final ServiceManager sInstance = new ServiceManager();

    public static ServiceManager getInstance() {
        return sInstance;
    }

    public void start(Context context) {
        BEvent.uploadAll();
    }
}
