/*
 * Settings home screen that hosts FragmentSetting in the R.id.at container. It routes handler
 * lookups to the fragment and reports on close whether push is enabled. When the night theme
 * changes, it refreshes night mode and redraws its night shadow view.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import nightmode.NightModeHelper;

public class ActivityMySetting extends ActivityBase {

    private static final String GOTO_ACCOUNT_SAFETY_KEY = "gotoAccountSafety";

    private FragmentSetting fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Q);
        fragment = new FragmentSetting();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.at, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public Handler getHandler() {
        // Messages sent through this activity's handler go to the fragment once it exists; before
        // onCreate creates it, the base handler is used.
        return fragment != null ? fragment.getHandler() : super.getHandler();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.lg);
    }

    @Override
    public void onNavigationClick(View view) {
        super.onNavigationClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // The caller learns the push setting from the result code: RESULT_OK when push is enabled,
        // RESULT_CANCELED otherwise. It is set before super.finish so that it is delivered.
        setResult(ConfigMgr.getInstance().getGeneralConfig().mEnablePush ? RESULT_OK : RESULT_CANCELED);
        super.finish();
        Util.overridePendingTransition(this, R.anim.W, R.anim.X);
    }

    @Override
    public void onNightChanged() {
        super.onNightChanged();
        NightModeHelper.refresh(this, true);

        // Any error while redrawing the shadow view is caught here, so it does not propagate out
        // of onNightChanged.
        try {
            View view = getNightShadowView();
            if (view != null) {
                view.invalidate();
            }
        } catch (Throwable e) {
        }

    }
}
