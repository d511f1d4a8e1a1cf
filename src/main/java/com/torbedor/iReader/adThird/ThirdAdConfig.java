package com.torbedor.iReader.adThird;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Which third-party ad networks are switched on, as last stored from the ad strategy.
 */
public class ThirdAdConfig {
    public static final String KEY_ENABLE = "third_ad_enable";
    static boolean enabled;

    public static void load() {
        enabled = SPHelper.getInstance().getBoolean(KEY_ENABLE, false);
    }
}
