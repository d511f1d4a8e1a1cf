package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * A settings row with a switch; the new state reaches the change listener as a Boolean.
 */
public class PreferenceSwitch extends SwitchPreference {

    public PreferenceSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
