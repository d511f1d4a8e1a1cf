/*
 * Keeps one shared pair of settings objects filled from two preference files. getInstance builds
 * them once per application context, reading each file by reflection in the constructor. The
 * configs' own save methods call save here, which writes every supported field back. Readers call
 * getInstance each time rather than holding the objects, so a rebuilt instance is seen at once.
 */
package com.torbedor.iReader.read.Config;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The general and reading settings. Each config's public fields are kept in preferences under
 * their own names; a field not stored yet keeps the value it is declared with.
 */
public class ConfigMgr {
    private static ConfigMgr sInstance;
    private static Context sContext;
    private final GeneralConfig generalConfig = new GeneralConfig();
    private final ReadConfig readConfig = new ReadConfig();

    private ConfigMgr() {
        load(generalConfig, "config_general");
        load(readConfig, "config_read");
    }

    public static synchronized ConfigMgr getInstance() {
        // A changed application context builds a fresh instance, which reads both files again.
        if (sInstance == null || sContext != APP.getAppContext()) {
            sContext = APP.getAppContext();
            sInstance = new ConfigMgr();
        }
        return sInstance;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public ReadConfig getReadConfig() {
        return readConfig;
    }

    static void load(Object config, String name) {
        SharedPreferences sp = APP.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        try {
            for (Field f : config.getClass().getFields()) {
                // Checking contains first keeps the declared default: mEnablePush is never stored
                // on a first run, so it stays true instead of taking getBoolean's fallback false.
                if (Modifier.isStatic(f.getModifiers()) || !sp.contains(f.getName())) continue;
                Class<?> t = f.getType();
                // Only boolean, int, float and String fields are read; fields of any other type
                // keep their declared value.
                if (t == boolean.class) f.setBoolean(config, sp.getBoolean(f.getName(), false));
                else if (t == int.class) f.setInt(config, sp.getInt(f.getName(), 0));
                else if (t == float.class) f.setFloat(config, sp.getFloat(f.getName(), 0));
                else if (t == String.class) f.set(config, sp.getString(f.getName(), null));
            }
        } catch (IllegalAccessException e) {
            // getFields returns only public fields, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    static void save(Object config, String name) {
        SharedPreferences.Editor editor = APP.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        try {
            for (Field f : config.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Class<?> t = f.getType();
                // Every supported non-static public field is written on each save, not just the
                // changed one.
                if (t == boolean.class) editor.putBoolean(f.getName(), f.getBoolean(config));
                else if (t == int.class) editor.putInt(f.getName(), f.getInt(config));
                else if (t == float.class) editor.putFloat(f.getName(), f.getFloat(config));
                else if (t == String.class) editor.putString(f.getName(), (String) f.get(config));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // apply commits in memory at once and writes the file in the background.
        editor.apply();
    }
}
