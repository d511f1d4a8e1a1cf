/*
 * Main settings page whose preferences pass clicks and the night-mode switch on to
 * SettingPresenter. onCreate loads the XML, finds each preference and binds the listeners.
 * onResume then syncs the night switch with the config and shows or removes the centered login
 * entry according to login state. Clicks are dropped while clickEnabled is false or when
 * Util.inQuickClick(200L) reports a quick repeat. The presenter can call back through
 * resetLoginPref and setNightChecked.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.tools.Util;

/**
 * 设置
 */
public class FragmentSetting extends AbsFragmentSetting<SettingPresenter> implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, IAddThemeView, OnThemeChangedListener, IToolbar {

    private Preference accountPref;
    private PreferenceRightIcon rightIconPref;
    private PreferenceSwitch nightSwitch; // 夜间模式
    private Preference loginPref;
    private Preference cachePref;
    private Preference feedbackPref;
    private Preference accountSafetyPref;
    private Preference logoutPref;

    /**
     * Gates onPreferenceClick; while it is false, every click is consumed with no action.
     */
    private boolean clickEnabled = true;

    public FragmentSetting() {
        bindPresenter(new SettingPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.f);
        findPreferences();
        bindListeners();
    }

    private void findPreferences() {
        accountPref = findPreference(getString(R.string.yv));
        rightIconPref = (PreferenceRightIcon) findPreference(getString(R.string.yq));
        loginPref = findPreference(getString(R.string.zg));
        nightSwitch = (PreferenceSwitch) findPreference(getString(R.string.yF));
        cachePref = findPreference(getString(R.string.yx));
        feedbackPref = findPreference(getString(R.string.yu));
        accountSafetyPref = findPreference(getString(R.string.yA));
        logoutPref = findPreference(getString(R.string.ys));

        // Without login support, the account-safety and logout entries are removed from the screen
        // right after they are found; the fields still hold them.
        updateAccountPrefs();
    }

    public void updateAccountPrefs() {
        if (!LoginManager.isLoginSupported()) {
            getPreferenceScreen().removePreference(accountSafetyPref);
            getPreferenceScreen().removePreference(logoutPref);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);

        // When logged out, the login entry is removed by key. When logged in, addCenterPreference
        // reuses an existing entry with that key or adds a new one, so the listener is set again
        // in case the entry is new.
        if (!Account.getInstance().isLoggedIn()) {
            rightIconPref.setRightIconVisible(false);
            removePreferenceByKey(getString(R.string.zg));
        } else {
            rightIconPref.setRightIconVisible(true);
            loginPref = addCenterPreference(getString(R.string.zg), getString(R.string.xJ));
            loginPref.setOnPreferenceClickListener(this);
        }
    }

    protected void bindListeners() {
        accountPref.setOnPreferenceClickListener(this);
        rightIconPref.setOnPreferenceClickListener(this);
        loginPref.setOnPreferenceClickListener(this);
        cachePref.setOnPreferenceClickListener(this);
        feedbackPref.setOnPreferenceClickListener(this);
        accountSafetyPref.setOnPreferenceClickListener(this);
        logoutPref.setOnPreferenceClickListener(this);
        nightSwitch.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // An ignored click still returns true, so the preference's own click handling does not run
        // either.
        if (!clickEnabled || Util.inQuickClick(200L)) {
            return true;
        }

        if (preference == accountPref) {
            presenter.onAccountClick();

        } else if (preference == rightIconPref) {
            BEvent.event("mu08");
            presenter.onRightIconClick();

        } else if (preference == loginPref) {
            presenter.onLoginClick();

        } else if (preference == cachePref) {
            presenter.onCacheClick();

        } else if (preference == feedbackPref) {
            presenter.onFeedbackClick();

        } else if (preference == accountSafetyPref) {
            presenter.onAccountSafetyClick();

        } else if (preference == logoutPref) {
            presenter.onLogoutClick();
        }
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast holds because only nightSwitch registers this listener.
        boolean isChecked = (boolean) newValue;
        if (preference == nightSwitch) {
            presenter.onNightModeChanged(isChecked);
        }
        return true;
    }

    @Override
    public void assembleToolbar() {
        toolbar.setTitle(R.string.lg);
    }

    /**
     * 移除登录的 preference
     */
    public void resetLoginPref() {
        // Does the same as the logged-out branch of onResume without waiting for a resume.
        rightIconPref.setRightIconVisible(false);
        removePreferenceByKey(getString(R.string.zg));
    }

    /**
     * 设置夜间模式的状态
     */
    public void setNightChecked(boolean isChecked) {
        nightSwitch.setChecked(isChecked);
    }

    /**
     * Returns the preference stored under key if the screen has one. Otherwise it creates a
     * PreferenceCenterHoriz with that key and title, adds it to the screen, and returns it.
     * Calling it twice with one key yields a single entry.
     */
    protected Preference addCenterPreference(String key, String title) {
        Preference pref = findPreference(key);
        if (pref == null) {
            pref = new PreferenceCenterHoriz(getActivity());
            pref.setTitle(title);
            pref.setKey(key);
            getPreferenceScreen().addPreference(pref);
        }
        return pref;
    }
}
