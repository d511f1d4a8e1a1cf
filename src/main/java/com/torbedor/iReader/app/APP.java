package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * The app's shared state: its context, the current and welcome activities, and the toasts and
 * dialogs that any screen may ask for.
 */
public class APP {
    public static Activity welcomeActivity;
    public static boolean isStartBookShelf;
    public static boolean isInMultiWindowMode;
    public static boolean isInMultiWindowBottom;
    public static ITheme mITheme;

    private static Context sContext;
    private static Activity sCurrActivity;
    private static Handler sHandler;

    static void init(Context context) {
        sContext = context;
        sHandler = new Handler(Looper.getMainLooper());
        mITheme = ThemeManager.getInstance();
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    public static void setCurrActivity(Activity activity) {
        sCurrActivity = activity;
    }

    public static Activity getCurrActivity() {
        return sCurrActivity;
    }

    public static Handler getCurrHandler() {
        return sHandler;
    }

    public static void initAdManager() {
        AdManager.init(sContext);
    }

    /** Work that needs the runtime permissions: the app's folders on storage. */
    public static void initOnPermission() {
        PATH.getCacheDir();
        PATH.getFontDir();
    }

    /** Start-up work on the welcome screen's thread: the read and general settings. */
    public static void initAPPOnWelcome() {
        ConfigMgr.getInstance();
    }

    public static void initOnThread() {
    }

    public static void registerBroadcastReceiversIfAboveAndroidN(Context context) {
    }

    public static void initTheme() {
        mITheme = ThemeManager.getInstance();
    }

    public static void initWebViewThread() {
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToast(final String text) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The second Back on the shelf: the shelf closes and the process ends after it. */
    public static void onAppExit() {
        if (sCurrActivity != null) {
            sCurrActivity.finish();
        }
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                killProcessWhenExit();
            }
        }, 300);
    }

    public static void killProcessWhenExit() {
        Process.killProcess(Process.myPid());
    }
}
