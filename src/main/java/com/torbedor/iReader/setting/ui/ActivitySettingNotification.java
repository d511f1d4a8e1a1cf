/*
 * Notification settings screen: onCreate swaps a new FragmentSettingNotice into the R.id.at
 * container, the toolbar gets its title, and finish plays the custom exit animation.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * 通知页面
 */
public class ActivitySettingNotification extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Q);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // No reference to the fragment is kept, so this activity forwards nothing to it.
        fragmentTransaction.replace(R.id.at, new FragmentSettingNotice());
        fragmentTransaction.commit();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.zy);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.W, R.anim.X);
    }

}
