package com.torbedor.iReader.DB;

/**
 * Settings of passing interest (guides, one-time flags), kept apart from SPHelper's.
 */
public class SPHelperTemp extends SPHelper {
    private static SPHelperTemp sInstance;

    private SPHelperTemp() {
        super("iReader_sp_temp");
    }

    public static synchronized SPHelperTemp getInstance() {
        if (sInstance == null) sInstance = new SPHelperTemp();
        return sInstance;
    }
}
