/*
 * Eye-protection settings screen that swaps a new FragmentSettingProtectEye into the R.id.at
 * container and closes with the custom exit animation.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * 护眼模式
 */
public class ActivitySettingProtectEyes extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Q);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.at, new FragmentSettingProtectEye());
        fragmentTransaction.commit();
    }

    @Override
    public void assembleToolbar() {
        // Here the title is resolved to text through APP before it is set, rather than passed as a
        // resource id.
        mToolbar.setTitle(APP.getString(R.string.zI));
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this pair replaces the default close transition.
        Util.overridePendingTransition(this, R.anim.W, R.anim.X);
    }
}
