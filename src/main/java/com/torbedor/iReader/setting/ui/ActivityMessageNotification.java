/*
 * Hosts the message-notification preferences: onCreate inflates the layout and swaps a new
 * FragmentMessageNotification into the R.id.at container, the toolbar gets a fixed title, and
 * finish plays a custom exit animation.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * 消息通知
 */
public class ActivityMessageNotification extends ActivityBase {

    private FragmentMessageNotification fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Q);
        fragment = new FragmentMessageNotification();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.at, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.zs);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this animation pair replaces the default transition for the
        // closing screen.
        Util.overridePendingTransition(this, R.anim.W, R.anim.X);
    }

}
