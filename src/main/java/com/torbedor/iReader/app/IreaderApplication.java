package com.torbedor.iReader.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The manifest's application: the one context, main handler and resources every screen shares.
 */
public class IreaderApplication extends Application {
    private static IreaderApplication sInstance;
    private Handler handler;

    public IreaderApplication() {
        sInstance = this;
    }

    public static IreaderApplication getInstance() {
        return sInstance;
    }

    /** The resources screens use now; plugins would swap them in, this build keeps the app's own. */
    public static Object getNowResources() {
        return sInstance == null ? null : sInstance.getResources();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        APP.init(this);
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }
}
