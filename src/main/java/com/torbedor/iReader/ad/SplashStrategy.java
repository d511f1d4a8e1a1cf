package com.torbedor.iReader.ad;

import com.torbedor.iReader.DB.SPHelper;

/**
 * How often the splash ad may show: switched on by the ad strategy, at most once per interval.
 */
public class SplashStrategy {
    static final String KEY_ENABLE = "splash_enable";
    static final String KEY_INTERVAL = "splash_interval";
    static final String KEY_LAST_SHOW = "splash_last_show";

    public static boolean canShow() {
        SPHelper sp = SPHelper.getInstance();
        long interval = sp.getInt(KEY_INTERVAL, 0) * 1000L;
        long last = Long.parseLong(sp.getString(KEY_LAST_SHOW, "0"));
        return sp.getBoolean(KEY_ENABLE, false) && System.currentTimeMillis() - last >= interval;
    }
}
