package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.HttpClient;
import com.vellelor.iReaderFree.R;

import java.io.File;

/**
 * The settings page's logic: where its rows lead, the cache, the night mode and signing out.
 */
public class SettingPresenter extends FragmentPresenter<FragmentSetting> {

    public SettingPresenter(FragmentSetting view) {
        super(view);
    }

    /** The auto-order list is fetched as the page opens, for its auto-buy row. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        FeeManager.syncAutoOrderBooks();
    }

    private void open(Class<? extends Activity> screen) {
        Activity activity = mView.getActivity();
        if (activity != null) activity.startActivity(new Intent(activity, screen));
    }

    /** Signed out: the login; signed in: the account and its safety. */
    public void onAccountClick() {
        if (!Account.getInstance().isLoggedIn()) onLoginClick();
        else onAccountSafetyClick();
    }

    /** The message notifications. */
    public void onRightIconClick() {
        open(ActivityMessageNotification.class);
    }

    public void onLoginClick() {
        if (mView.getActivity() != null) LoginActivity.start(mView.getActivity());
    }

    public void onCacheClick() {
        clearCache();
    }

    public void onFeedbackClick() {
        Activity activity = mView.getActivity();
        if (activity != null) activity.startActivity(new Intent(activity, ActivityWeb.class).putExtra("url", URL.appendURLParam(URL.URL_MINE_FEEDBACK)));
    }

    public void onAccountSafetyClick() {
        open(ActivitySettingAccountSafety.class);
    }

    /** Ends the session of the signed-in user. */
    public void onLogoutClick() {
        if (!Account.getInstance().isLoggedIn()) return;
        Account.getInstance().logout();
        mView.resetLoginPref();
        APP.showToast(R.string.setting_logged_out);
    }

    public void onNightModeChanged(boolean night) {
        ConfigMgr.getInstance().getGeneralConfig().changeNightTo(night);
    }

    /** Deletes the app's cached files off the main thread, then tells how much was freed. */
    static void clearCache() {
        APP.showProgressDialog(APP.getString(R.string.setting_cache_clearing));
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                final long freed = delete(new File(PATH.getCacheDir())) + delete(new File(PATH.getCacheDirInternal()));
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        APP.hideProgressDialog();
                        APP.showToast(String.format(APP.getString(R.string.setting_cache_cleared), Util.getFileSizeFormatStr(freed)));
                    }
                });
            }
        });
    }

    /** Deletes what the folder holds; the bytes deleted. */
    private static long delete(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) return 0;
        for (File file : files) {
            size += file.isDirectory() ? delete(file) : file.length();
            file.delete();
        }
        return size;
    }
}
