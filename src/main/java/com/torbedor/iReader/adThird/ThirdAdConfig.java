package com.torbedor.iReader.adThird;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Which third-party ad networks are switched on, as last stored from the ad strategy.
 */
public class ThirdAdConfig {
    static boolean enabled;

    public static void load() {
        enabled = SPHelper.getInstance().getBoolean("third_ad_enable", false);
    }
}
