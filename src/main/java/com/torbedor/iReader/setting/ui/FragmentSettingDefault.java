/*
 * Fills the text reader's page with three choice rows and five switch rows in the order listed,
 * each bound by name to a public ReadConfig field.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.ui.IMenu;
import com.vellelor.iReaderFree.R;

/**
 * The text reader's settings.
 */
public class FragmentSettingDefault extends FragmentSettingOptions {

    @Override
    protected void addItems() {
        addChoice("mCustomLightUpTime", R.string.setting_light_up, IMenu.initAliquotLight());
        addChoice("mRestMindTime", R.string.setting_rest_mind, IMenu.initAliquotSleep());
        addChoice("mCustomReadProgStyle", R.string.setting_read_progress, IMenu.initAliquotReadProgStyle());
        addSwitch("mEnableShowImmersive", R.string.setting_immersive);
        addSwitch("mEnableShowSysBar", R.string.setting_sys_bar);
        addSwitch("mEnableShowPositionByPage", R.string.setting_position_by_page);
        addSwitch("mEnableShowBatteryNumber", R.string.setting_battery_number);
        // addSwitch casts the field's value to Boolean, so mLanguage must be a boolean field or
        // the page fails as it opens.
        addSwitch("mLanguage", R.string.setting_traditional);
    }
}
