package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.vellelor.iReaderFree.R;

import nightmode.NightModeHelper;

/**
 * The base of the app's screens: a main-thread handler that calls back into the screen, the
 * cover fragments, the floating windows, and the night veil.
 */
public class ActivityBase extends Activity implements Handler.Callback, GlobalObserver.NightChangeObserver {
    private static boolean sdcardAlerted;
    protected Handler mHandler;
    protected boolean mHasNewIntent;
    protected WindowControl mControl;
    protected CoverFragmentManager mFragmentManager;
    private NightShadowView nightShadowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper(), this);
        mFragmentManager = new CoverFragmentManager(this);
        mControl = new WindowControl();
        if (isTransparentStatusBarAble()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        GlobalObserver.getInstance().registerNightChangeObserver(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        NightModeHelper.apply(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        APP.setCurrActivity(this);
    }

    @Override
    protected void onDestroy() {
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        if (APP.getCurrActivity() == this) APP.setCurrActivity(null);
        super.onDestroy();
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void onThemeChanged(boolean animated) {
        getWindow().getDecorView().invalidate();
    }

    /** Screens draw under a transparent status bar from Android 5 on. */
    public boolean isTransparentStatusBarAble() {
        return Build.VERSION.SDK_INT >= 21;
    }

    @Override
    public void onNightChanged() {
    }

    /** The night veil over the whole window, made on first use. */
    public NightShadowView getNightShadowView() {
        if (nightShadowView == null) {
            nightShadowView = new NightShadowView(this);
            nightShadowView.setVisibility(android.view.View.GONE);
            ((ViewGroup) getWindow().getDecorView()).addView(nightShadowView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return nightShadowView;
    }

    public void closeWelcomeActivity() {
        if (APP.welcomeActivity != null) {
            APP.welcomeActivity.finish();
            APP.welcomeActivity = null;
        }
    }

    /** Warns once per run when no external storage is mounted: books and downloads live there. */
    public void alertSdcard() {
        if (!sdcardAlerted && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdcardAlerted = true;
            APP.showToast(R.string.sdcard_alert);
        }
    }

    protected boolean isEnableGuesture() {
        return true;
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return mFragmentManager;
    }

    public ViewGroup getContentView() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    @Override
    public void onBackPressed() {
        if (mFragmentManager == null || !mFragmentManager.onBackPress()) {
            super.onBackPressed();
        }
    }
}
