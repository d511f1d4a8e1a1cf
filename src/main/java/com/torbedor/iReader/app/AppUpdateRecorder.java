package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.SPHelper;

public class AppUpdateRecorder {

    /** Keeps the version the user moved to and how (2 = first start of that version). */
    public static void record(int type, String version) {
        String from = SPHelper.getInstance().getString("update_to_version", "");
        if (!String.valueOf(version).equals(from)) {
            SPHelper.getInstance().setString("update_from_version", from);
            SPHelper.getInstance().setString("update_to_version", version);
            SPHelper.getInstance().setInt("update_type", type);
        }
    }
}
