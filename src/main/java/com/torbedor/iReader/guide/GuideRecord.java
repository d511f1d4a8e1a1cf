package com.torbedor.iReader.guide;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Whether the first-run guide has been through.
 */
public class GuideRecord {
    static final String KEY_VERSION = "guide_version";

    public static boolean isGuideShown() {
        return !TextUtils.isEmpty(SPHelper.getInstance().getString(KEY_VERSION, ""));
    }

    /** The guide is on screen; it is done once saveGuideVersion records the version. */
    public static void markGuideStarted() {
        SPHelper.getInstance().setBoolean("guide_started", true);
    }

    public static void saveGuideVersion(String version) {
        SPHelper.getInstance().setString(KEY_VERSION, version);
    }
}
