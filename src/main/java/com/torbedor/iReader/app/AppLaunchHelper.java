package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.SPHelper;

public class AppLaunchHelper {

    /** Records that this version has been launched past its first-run flow. */
    public static void markLaunched() {
        SPHelper.getInstance().setString("launched_version", Device.APP_UPDATE_VERSION);
    }
}
