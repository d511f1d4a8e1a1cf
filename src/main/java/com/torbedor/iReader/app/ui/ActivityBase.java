/*
 * Gives the app's screens a shared lifecycle. onCreate builds the handler, the cover-fragment
 * manager and the window control, registers for night changes and joins APP.openScreens.
 * onPostCreate, once the layout is set, binds the title bar and applies night mode. onDestroy
 * undoes those registrations. Messages sent to mHandler come back to handleMessage, and theme,
 * night and activity-result events are passed on to the cover fragments, which also get back
 * presses first.
 */
package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.vellelor.iReaderFree.R;

import nightmode.NightModeHelper;

/**
 * The base of the app's screens: a main-thread handler that calls back into the screen, the
 * cover fragments, the floating windows, the title bar (a ZYToolbar with the id public_title in
 * the screen's layout, filled in assembleToolbar()), dialogs, and the night veil.
 */
public class ActivityBase extends Activity implements Handler.Callback, GlobalObserver.NightChangeObserver, IToolbar {
    /**
     * Static, so the storage warning shows at most once per process, not once per screen.
     */
    private static boolean sdcardAlerted;
    protected Handler mHandler;
    protected boolean mHasNewIntent;
    protected WindowControl mControl;
    protected CoverFragmentManager mFragmentManager;
    protected ZYToolbar mToolbar;
    private NightShadowView nightShadowView;
    private AlertDialogController dialogController;
    private IDefaultFooterListener dialogListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is its own callback, so messages sent to this handler arrive in handleMessage
        // on the main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mFragmentManager = new CoverFragmentManager(this);
        mControl = new WindowControl();
        // The flag is added before the subclass sets its content, so the layout is already drawn
        // under the status bar.
        if (isTransparentStatusBarAble()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The observer list lives as long as the process and holds this screen strongly, so the
        // unregister in onDestroy is what lets a finished screen be freed.
        GlobalObserver.getInstance().registerNightChangeObserver(this);
        APP.openScreens.add(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs here rather than in onCreate because the subclass has set its layout by now, so
        // public_title can be found.
        initToolbar();
        NightModeHelper.apply(this, false);
    }

    /** Finds the screen's title bar and lets the screen fill it. */
    public void initToolbar() {
        mToolbar = findViewById(R.id.public_title);
        // Screens without a public_title view keep mToolbar null; onThemeChanged checks for that.
        if (mToolbar == null) return;
        mToolbar.bind(this);
    }

    public void assembleToolbar() {
    }

    public void onNavigationClick(View view) {
        finish();
    }

    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        APP.setCurrActivity(this);
    }

    @Override
    protected void onDestroy() {
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        APP.openScreens.remove(this);
        // Clears the current screen only if it still points at this one, so a newer screen that
        // has already resumed keeps its entry.
        if (APP.getCurrActivity() == this) APP.setCurrActivity(null);
        super.onDestroy();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** 3103 shows a dialog: obj = {title, message}, arg1 = its buttons' string array; 910035: the skin changed. */
    @Override
    public boolean handleMessage(Message msg) {
        // Codes not handled here return false, and the Handler then runs its own handleMessage.
        // Subclasses should call super for codes they do not handle.
        if (msg.what == 910035) {
            onThemeChanged(true);
            return true;
        }
        if (msg.what == 3103) {
            // obj must be a String array of at least two entries, title first and message second;
            // any other type throws ClassCastException.
            String[] text = (String[]) msg.obj;
            AlertDialogController controller = getAlertDialogController();
            // The listener last given to setDialogEventListener is applied when the dialog is
            // shown, so it can change between messages; it is null if never set.
            controller.setListenerResult(dialogListener);
            controller.showDialog(this, text[1], text[0], msg.arg1);
            return true;
        }
        return false;
    }

    /** A result for the screen goes on to its top page too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the top fragment gets the result; the fragments beneath it do not.
        BaseFragment top = mFragmentManager == null ? null : mFragmentManager.getTopFragment();
        if (top != null) top.dispatchFragmentResult(requestCode, resultCode, data);
    }

    public AlertDialogController getAlertDialogController() {
        // Made on first use and then reused, so all of this screen's dialogs share one controller.
        if (dialogController == null) dialogController = new AlertDialogController();
        return dialogController;
    }

    /** The listener of the dialogs that message 3103 opens. */
    public void setDialogEventListener(IDefaultFooterListener listener, Object tag) {
        dialogListener = listener;
    }

    public void showProgressDialog(String text) {
        APP.showProgressDialog(text);
    }

    public void showProgressDialog(String text, APP.ProgressDialogListener listener, Object tag) {
        APP.showProgressDialog(text, listener, tag);
    }

    public void hideProgressDialog() {
        APP.hideProgressDialog();
    }

    public void onThemeChanged(boolean animated) {
        if (mToolbar != null) mToolbar.onThemeChanged(animated);
        // mFragmentManager is made in onCreate, so this must not be called before it.
        for (BaseFragment fragment : mFragmentManager.getFragments()) fragment.onThemeChanged(animated);
    }

    /** Screens draw under a transparent status bar from Android 5 on. */
    public boolean isTransparentStatusBarAble() {
        return Build.VERSION.SDK_INT >= 21;
    }

    @Override
    public void onNightChanged() {
        for (BaseFragment fragment : mFragmentManager.getFragments()) fragment.onNightChanged();
    }

    /** The night veil over the whole window, made on first use. */
    public NightShadowView getNightShadowView() {
        if (nightShadowView == null) {
            nightShadowView = new NightShadowView(this);
            // Starts hidden and is added as the decor view's last child, so once shown it draws
            // above all content.
            nightShadowView.setVisibility(android.view.View.GONE);
            ((ViewGroup) getWindow().getDecorView()).addView(nightShadowView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return nightShadowView;
    }

    public void closeWelcomeActivity() {
        // Finishes the welcome screen and clears the static reference, so the finished activity is
        // not held.
        if (APP.welcomeActivity != null) {
            APP.welcomeActivity.finish();
            APP.welcomeActivity = null;
        }
    }

    /** Warns once per run when no external storage is mounted: books and downloads live there. */
    public void alertSdcard() {
        // Only MEDIA_MOUNTED passes, so a card mounted read-only also triggers the warning.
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
        // android.R.id.content is the frame holding the setContentView layout, below the decor
        // view, where the night veil sits.
        return (ViewGroup) findViewById(android.R.id.content);
    }

    @Override
    public void onBackPressed() {
        // Open cover fragments get the back press first; the screen handles it normally only when
        // none of them consumes it.
        if (mFragmentManager == null || !mFragmentManager.onBackPress()) {
            super.onBackPressed();
        }
    }
}
