/*
 * Builds one row per backup menu item and dispatches each click by its numeric key: clear the
 * cache, write both configs to a JSON file, read them back, or reset them to defaults. Configs are
 * converted to and from JSON by reflection over their public instance fields, so the file's keys
 * are the field names. Restore and reset share a closing step: it saves the read config, reapplies
 * night mode and posts MSG_NIGHT_MASK to the host. Any exception instead shows a failure toast and
 * skips that step.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.GeneralConfig;
import com.torbedor.iReader.read.Config.ReadConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.vellelor.iReaderFree.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Backup of the settings: clears the cache, backs the general and reading settings up to a file,
 * restores them from it, or restores the defaults. After a restore the screen's night veil
 * follows the restored setting (message 910029 to the host screen).
 */
public class FragmentSettingBackup extends AbsFragmentSetting<FragmentPresenter> implements Preference.OnPreferenceClickListener {
    /**
     * The what of the message sent through getHandler() after a restore or reset; its obj is the
     * boxed night flag.
     */
    static final int MSG_NIGHT_MASK = 910029;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        // Each item's id becomes its key as a string and is parsed back in onPreferenceClick; the
        // rows are not persistent because they are actions, not stored values.
        for (Aliquot item : IMenu.initModuleAboutBackUp()) {
            Preference pref = new Preference(getActivity());
            pref.setKey(String.valueOf(item.mId));
            pref.setTitle(item.mName);
            pref.setPersistent(false);
            pref.setOnPreferenceClickListener(this);
            getPreferenceScreen().addPreference(pref);
        }
    }

    static String backupPath() {
        // The path is built by plain concatenation, and the backup case creates the same backup
        // folder before writing here.
        return PATH.getBaseDir() + "backup/settings.json";
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        GeneralConfig general = ConfigMgr.getInstance().getGeneralConfig();
        ReadConfig read = ConfigMgr.getInstance().getReadConfig();
        try {
            // Keys are always the menu ids set in onCreate, so parseInt succeeds for these rows.
            switch (Integer.parseInt(preference.getKey())) {
                // Returning here skips the shared closing step, because nothing in the configs
                // changed.
                case IMenu.MENU_ID_ABOUT_CLEAR_CACHE:
                    SettingPresenter.clearCache();
                    return true;
                case IMenu.MENU_ID_ABOUT_BACKUP:
                    // The file has the shape {"general": {...}, "read": {...}}, one object per
                    // config.
                    JSONObject backup = new JSONObject().put("general", toJson(general)).put("read", toJson(read));
                    FILE.createDir(PATH.getBaseDir() + "backup");
                    // The bytes are written as UTF-8, and FILE.read reads them back at restore.
                    FILE.writeFile(backup.toString().getBytes("UTF-8"), backupPath());
                    APP.showToast(R.string.setting_backup_done);
                    return true;
                case IMenu.MENU_ID_ABOUT_RESTORE:
                    // Without a backup file the user gets a toast and both configs stay as they
                    // are.
                    if (!FILE.isExist(backupPath())) {
                        APP.showToast(R.string.setting_backup_none);
                        return true;
                    }
                    // A missing "general" or "read" section makes getJSONObject throw, which lands
                    // in the catch below.
                    JSONObject saved = new JSONObject(FILE.read(backupPath()));
                    restore(saved.getJSONObject("general"), general);
                    restore(saved.getJSONObject("read"), read);
                    break;
                // Any other id resets both configs. New instances hold the default values, which
                // are turned to JSON and applied through the same restore path.
                default:
                    restore(toJson(new GeneralConfig()), general);
                    restore(toJson(new ReadConfig()), read);
                    break;
            }
        } catch (Exception e) {
            APP.showToast(R.string.setting_backup_failed);
            return true;
        }
        // The read config is saved here, and the night setting and host veil are updated to match
        // the restored general config.
        read.save();
        general.changeNightTo(general.mEnableNight);
        getHandler().obtainMessage(MSG_NIGHT_MASK, general.mEnableNight).sendToTarget();
        APP.showToast(R.string.setting_restore_done);
        return true;
    }

    /** The config's public fields by name. */
    private static JSONObject toJson(Object config) throws IllegalAccessException, JSONException {
        // getFields returns public fields, including inherited ones; static fields are left out so
        // constants are not written. Each value is stored boxed.
        JSONObject json = new JSONObject();
        for (Field f : config.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) json.put(f.getName(), f.get(config));
        }
        return json;
    }

    /** Sets the config's public fields that the JSON holds; the app lock changes only by its password. */
    private static void restore(JSONObject json, Object config) throws IllegalAccessException, JSONException {
        // Only boolean, int and String fields are set; other types, and names the JSON lacks, are
        // left untouched. For example, {"mEnableNight": true} has type boolean, so setBoolean
        // writes true. mEnableAppLock is always skipped, so a restore never switches the app lock.
        for (Field f : config.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName()) || f.getName().equals("mEnableAppLock")) continue;
            Class<?> t = f.getType();
            if (t == boolean.class) f.setBoolean(config, json.getBoolean(f.getName()));
            else if (t == int.class) f.setInt(config, json.getInt(f.getName()));
            else if (t == String.class) f.set(config, json.getString(f.getName()));
        }
    }
}
