/*
 * Subclasses list their rows in addItems, and each row's key is the name of a public ReadConfig
 * field. get and set reach that field by reflection, and set saves the config after every write. A
 * switch writes its new state through onPreferenceChange and then calls the onSwitchChanged hook.
 * A choice row opens a single-choice dialog on click, using the options kept for it in choices.
 */
package com.torbedor.iReader.setting.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.ReadConfig;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of reading settings: each row is a switch or a choice over the ReadConfig field of its
 * key, and a change is kept at once.
 */
public abstract class FragmentSettingOptions extends AbsFragmentSetting<FragmentPresenter> implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Options of each choice row, looked up when it is clicked; switch rows have no entry.
     */
    private final Map<Preference, List<Aliquot>> choices = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        // add() appends to the preference screen, so the screen must exist before addItems runs.
        addItems();
    }

    /** Adds the page's rows. */
    protected abstract void addItems();

    /** A switch over the boolean field. */
    protected void addSwitch(String field, int title) {
        PreferenceSwitch pref = new PreferenceSwitch(getActivity(), null);
        add(pref, field, title);
        // The field must hold a boolean, or the cast throws ClassCastException.
        pref.setChecked((Boolean) get(field));
        pref.setOnPreferenceChangeListener(this);
    }

    /** A row that offers the options (by their mAliquotValue) for the int field; it shows the one set. */
    protected void addChoice(String field, int title, List<Aliquot> options) {
        Preference pref = new Preference(getActivity());
        add(pref, field, title);
        choices.put(pref, options);
        for (Aliquot option : options) {
            // The summary shows the option whose value equals the field; with values 0, 5 and 10
            // and a field of 5, the second name shows. With no match it stays empty.
            if (option.mAliquotValue == (Integer) get(field)) pref.setSummary(option.mName);
        }
        pref.setOnPreferenceClickListener(this);
    }

    private void add(Preference pref, String field, int title) {
        pref.setKey(field);
        pref.setTitle(title);
        // Not persistent, so the preference framework keeps no copy of its own; ReadConfig is the
        // one store.
        pref.setPersistent(false);
        getPreferenceScreen().addPreference(pref);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        set(preference.getKey(), newValue);
        // The hook runs after set, so the field and the saved config already hold the new state;
        // returning true lets the switch show it.
        onSwitchChanged(preference.getKey(), (Boolean) newValue);
        return true;
    }

    /** A switch was turned; the field already holds the new state. */
    protected void onSwitchChanged(String field, boolean on) {
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        final List<Aliquot> options = choices.get(preference);
        final String[] names = new String[options.size()];
        // Stays -1 when the current value matches no option, and the dialog then opens with
        // nothing checked.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).mName;
            if (options.get(i).mAliquotValue == (Integer) get(preference.getKey())) checked = i;
        }
        new AlertDialog.Builder(getActivity()).setTitle(preference.getTitle()).setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                set(preference.getKey(), options.get(which).mAliquotValue);
                // The summary changes only after the field is written and saved; the dialog closes
                // on the first tap.
                preference.setSummary(names[which]);
                dialog.dismiss();
            }
        }).show();
        return true;
    }

    private static Object get(String field) {
        try {
            // getField finds public fields only; an unknown name is rethrown as
            // IllegalArgumentException carrying the name.
            return ReadConfig.class.getField(field).get(ConfigMgr.getInstance().getReadConfig());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    private static void set(String field, Object value) {
        ReadConfig config = ConfigMgr.getInstance().getReadConfig();
        try {
            Field f = ReadConfig.class.getField(field);
            f.set(config, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
        // Saving on every write keeps each change even if the page closes straight after.
        config.save();
    }
}
