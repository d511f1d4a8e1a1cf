package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.app.GlobalObserver;

/**
 * App-wide settings.
 */
public class GeneralConfig {
    public boolean mEnableNight;
    public boolean mEnablePush = true;
    public boolean mEnableAppLock;
    public boolean mEnableCommunityTip = true;
    /** The skin in use by name; the built-in skin when empty. */
    public String mReaderSkin = "";
    /** The Mine tab's auto-sync switch. */
    public boolean mEnableAutoSync = true;

    /** Keeps the fields as they are now. */
    public void save() {
        ConfigMgr.save(this, "config_general");
    }

    /** Keeps the skin now in use. */
    public void changeReaderSkinTo(String skinName) {
        mReaderSkin = skinName;
        save();
    }

    /** Turns night mode on or off, keeps it, and tells every screen. */
    public void changeNightTo(boolean night) {
        mEnableNight = night;
        save();
        GlobalObserver.getInstance().notifyNightChanged();
    }
}
