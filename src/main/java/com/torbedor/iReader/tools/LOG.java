package com.torbedor.iReader.tools;

import android.util.Log;

/**
 * The app's log front end: tagged levels plus a start-up timing marker.
 */
public class LOG {
    private static final String TAG = "iReader";
    private static long lastTime;

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Logs the step with the milliseconds passed since the previous marker. */
    public static void time(String step) {
        long now = System.currentTimeMillis();
        Log.i("time", step + " +" + (lastTime == 0 ? 0 : now - lastTime) + "ms");
        lastTime = now;
    }
}
