package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;

/**
 * A settings row that is a button: its title alone, in the middle of the row.
 */
public class PreferenceCenterHoriz extends Preference {

    public PreferenceCenterHoriz(Context context) {
        this(context, null);
    }

    public PreferenceCenterHoriz(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.setting_center);
    }
}
