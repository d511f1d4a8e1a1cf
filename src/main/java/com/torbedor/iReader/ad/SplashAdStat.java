package com.torbedor.iReader.ad;

import com.torbedor.iReader.DB.SPHelper;

public class SplashAdStat {

    /** Counts a shown splash ad and remembers when, for SplashStrategy's interval. */
    public static void recordShow() {
        SPHelper sp = SPHelper.getInstance();
        sp.setInt("splash_show_count", sp.getInt("splash_show_count", 0) + 1);
        sp.setString(SplashStrategy.KEY_LAST_SHOW, String.valueOf(System.currentTimeMillis()));
    }
}
