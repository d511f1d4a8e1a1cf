package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared state: its context, the current and welcome activities, and the toasts and
 * dialogs that any screen may ask for.
 */
public class APP {
    public static Activity welcomeActivity;
    public static boolean isStartBookShelf;
    public static boolean isInMultiWindowMode;
    public static boolean isInMultiWindowBottom;
    public static boolean isScreenPortrait = true;
    /** The app was opened from a WeChat link. */
    public static boolean isWeixinOpen;
    public static ITheme mITheme;
    /** The app lock is on and not yet opened in this run. */
    public static boolean appIsLock;

    private static Context sContext;
    private static Activity sCurrActivity;
    /** The app's screens from their creation to their end. */
    public static final List<ActivityBase> openScreens = new ArrayList<>();
    private static Handler sHandler;
    private static ProgressDialog sProgressDialog;

    public interface ProgressDialogListener {
        /** The user cancelled the progress dialog shown with this tag. */
        void onCancel(Object tag);
    }

    static void init(Context context) {
        sContext = context;
        sHandler = new Handler(Looper.getMainLooper());
        mITheme = ThemeManager.getInstance();
        appIsLock = ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock;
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

    /** Clears what is kept about the book being read before a web page opens; the reader keeps no such state outside its screen. */
    public static void clearBookStatus() {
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

    public static void showProgressDialog(String text) {
        showProgressDialog(text, null, null);
    }

    /** The one progress dialog, over the current screen; a listener makes it cancellable. */
    public static void showProgressDialog(String text, final ProgressDialogListener listener, final Object tag) {
        hideProgressDialog();
        if (sCurrActivity == null || sCurrActivity.isFinishing()) return;
        sProgressDialog = new ProgressDialog(sCurrActivity);
        sProgressDialog.setMessage(text);
        sProgressDialog.setCancelable(listener != null);
        if (listener != null) {
            sProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    listener.onCancel(tag);
                }
            });
        }
        sProgressDialog.show();
    }

    public static void hideProgressDialog() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
    }

    /** A dialog over the current screen; buttonsRes: confirm then cancel label; the listener gets the tag. */
    public static void showDialog(String title, String message, int buttonsRes, IDefaultFooterListener listener, Object tag) {
        AlertDialogController controller = sCurrActivity instanceof ActivityBase
                ? ((ActivityBase) sCurrActivity).getAlertDialogController() : new AlertDialogController();
        controller.setListenerResult(listener);
        controller.setTag(tag);
        controller.showDialog(sCurrActivity, message, title, buttonsRes);
    }

    /** A message dialog with one OK button. */
    public static void showDialog_OK(String title, String message, IDefaultFooterListener listener, Object tag) {
        showDialog(title, message, com.vellelor.iReaderFree.R.array.ae, listener, tag);
    }

    /** Hands the message to the current screen's handler; a skin change (910035) to every open screen's. */
    public static void sendMessage(Message msg) {
        if (msg.what == 910035) {
            for (ActivityBase screen : openScreens) screen.getHandler().sendMessage(Message.obtain(msg));
            return;
        }
        if (sCurrActivity instanceof ActivityBase) ((ActivityBase) sCurrActivity).getHandler().sendMessage(msg);
    }

    public static void startActivity(Intent intent) {
        if (sCurrActivity != null) {
            sCurrActivity.startActivity(intent);
        } else {
            sContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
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
