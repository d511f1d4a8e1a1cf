package com.torbedor.iReader.guide;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;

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

    /** A one-time tip (the guide's key, its id) not shown yet; GuideOverlay.show records it. */
    public static boolean shouldShow(String key, int guideId) {
        return !SPHelperTemp.getInstance().getBoolean(key, false);
    }
}
