/*
 * Backup settings screen that hosts FragmentSettingBackup in the R.id.as container. The fragment's
 * handler is exposed as the activity's own handler. A night-mask message switches the shadow
 * view's mask on or off.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

public class ActivitySettingBackup extends ActivityBase {

    private FragmentSettingBackup fragment;

    @Override
    public boolean handleMessage(Message m) {

        boolean result = false;
        // MSG_NIGHT_MASK carries a Boolean in obj that turns the night mask on or off.
        switch (m.what) {
            case FragmentSettingBackup.MSG_NIGHT_MASK:
                boolean night = (Boolean) m.obj;
                getNightShadowView().setNightMask(night);
                break;
        }
        // result is never set to true in the switch, so every message, including the night-mask
        // one, is also passed to the base handler.
        if (!result) {
            result = super.handleMessage(m);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.N);
        fragment = new FragmentSettingBackup();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.as, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public Handler getHandler() {
        // Falls back to the base handler until onCreate has created the fragment.
        return fragment != null ? fragment.getHandler() : super.getHandler();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.cy);
    }

    @Override
    public void onNavigationClick(View v) {
        super.onNavigationClick(v);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.W, R.anim.X);
    }

}
