package com.torbedor.iReader.ad;

import android.content.Context;

/**
 * The app's ad front: it readies the ad SDKs once.
 */
public class AdManager {
    private static Context sContext;

    public static synchronized void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }
}
