package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A switch row with a line of explanation under its title.
 */
public class PreferenceSwitchWithSummary extends PreferenceSwitch {

    public PreferenceSwitchWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
