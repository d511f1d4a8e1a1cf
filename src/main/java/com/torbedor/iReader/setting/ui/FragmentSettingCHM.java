package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.ui.IMenu;
import com.vellelor.iReaderFree.R;

/**
 * The settings of the page readers (CHM, and PDF through FragmentSettingPDF): the screen light,
 * the rest reminder and the full screen.
 */
public class FragmentSettingCHM extends FragmentSettingOptions {

    @Override
    protected void addItems() {
        addChoice("mCustomLightUpTime", R.string.setting_light_up, IMenu.initAliquotLight());
        addChoice("mRestMindTime", R.string.setting_rest_mind, IMenu.initAliquotSleep());
        addSwitch("mEnableShowImmersive", R.string.setting_immersive);
    }
}
