/*
 * Builds the comic reader's page: a light-time choice and two switches, each bound to the
 * ReadConfig field of that name.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.ui.IMenu;
import com.vellelor.iReaderFree.R;

/**
 * The comic reader's settings.
 */
public class FragmentSettingCartoon extends FragmentSettingOptions {

    @Override
    protected void addItems() {
        addChoice("mCustomLightUpTime", R.string.setting_light_up, IMenu.initAliquotLight());
        addSwitch("mEnableShowImmersive", R.string.setting_immersive);
        addSwitch("mCartoonDanmu", R.string.setting_cartoon_danmu);
    }
}
