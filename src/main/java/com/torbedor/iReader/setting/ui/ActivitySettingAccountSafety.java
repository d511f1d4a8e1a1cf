/*
 * Account-safety screen that places an AccountSafeFragment in the R.id.at container, asks it to
 * check login right away, and forwards activity results to it.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * 帐号安全页面
 */
public class ActivitySettingAccountSafety extends ActivityBase {

    private AccountSafeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Q);
        fragment = new AccountSafeFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.at, fragment);
        fragmentTransaction.commit();
        // Runs the commit synchronously so the fragment is attached before ensureLoggedIn is
        // called on it; commit alone only schedules the transaction.
        getFragmentManager().executePendingTransactions();
        fragment.ensureLoggedIn(LauncherByType.ACCOUNTSAFE);
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.xq);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.W, R.anim.X);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(fragment != null) {
            // Results go to the fragment first and then to the base class, so both see every
            // requestCode.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
