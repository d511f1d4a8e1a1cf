package com.torbedor.iReader.read.Config;

/**
 * Turns a general setting on or off and keeps it.
 */
public class ConfigChanger {

    private static GeneralConfig config() {
        return ConfigMgr.getInstance().getGeneralConfig();
    }

    /** Push messages; the settings screen answers RESULT_OK to its opener while they are on. */
    public void enablePushSwitch(boolean enable) {
        config().mEnablePush = enable;
        config().save();
    }

    /** Tips of the community's replies and likes. */
    public void enableCommunityTipSwitch(boolean enable) {
        config().mEnableCommunityTip = enable;
        config().save();
    }
}
