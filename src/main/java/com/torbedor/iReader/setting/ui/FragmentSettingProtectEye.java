package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.service.ScreenFilterService;
import com.vellelor.iReaderFree.R;

/**
 * Eye protection: while it is on, the screen filter lies over the app (the shelf starts it again
 * on each start).
 */
public class FragmentSettingProtectEye extends FragmentSettingOptions {

    @Override
    protected void addItems() {
        addSwitch("mProtectEyes", R.string.setting_protect_eyes);
    }

    @Override
    protected void onSwitchChanged(String field, boolean on) {
        if (on) ScreenFilterService.start(getActivity());
        else ScreenFilterService.stop(getActivity());
    }
}
