/*
 * Reads and writes typed values in one named private SharedPreferences file, which is looked up
 * through the app context on each call. getInstance shares the main file, while the protected
 * constructor lets a subclass use a file with a name of its own.
 */
package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The app's lasting key-value settings.
 */
public class SPHelper {
    private static SPHelper sInstance;
    private final String name;

    protected SPHelper(String name) {
        this.name = name;
    }

    private SharedPreferences sp() {
        return APP.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SPHelper getInstance() {
        if (sInstance == null) sInstance = new SPHelper("iReader_sp");
        return sInstance;
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /** The reader's idea (note) switch; ideas show unless turned off. */
    public boolean isIdeaSwitchOn() {
        return getBoolean("idea_switch", true);
    }
}
