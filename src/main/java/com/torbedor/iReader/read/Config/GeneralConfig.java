package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.app.GlobalObserver;

/**
 * App-wide settings.
 */
public class GeneralConfig {
    public boolean mEnableNight;

    /** Turns night mode on or off, keeps it, and tells every screen. */
    public void changeNightTo(boolean night) {
        mEnableNight = night;
        ConfigMgr.save(this, "config_general");
        GlobalObserver.getInstance().notifyNightChanged();
    }
}
