/*
 * Puts two cloud screens behind a login. openCloud and openCloudNoteList open at once when Account
 * reports a logged-in user. Otherwise showLoginDialog shows a dialog through ActivityBase's dialog
 * controller and tags it with a SOURCE constant. When the user confirms, its listener runs
 * AccountHelper.loginAndRun with a runnable that opens the screen matching that tag. The cloud
 * page is opened two ways: directly as a CloudFragment through the cover fragment manager, or
 * after login through a DynamicFragmentFactory page URL, which also sets the "first_login"
 * preference.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.ui.ActivityMyCloudNoteList;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.plugin.dync.DynamicFragmentFactory;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class CloudNoteNavigator {

    /**
     * Tags that tell the dialog listener which screen to open after login; they are compared by
     * value in showLoginDialog.
     */
    public static int SOURCE_CLOUD = 1;
    public static int SOURCE_CLOUD_NOTE = 2;

    /**
     * 打开Cloud
     *
     * @param activity Activity
     */
    public static void openCloud(final Activity activity) {
        if (activity == null)
            return;

        // When no user is logged in, the login dialog is shown instead of opening the screen.
        if (!Account.getInstance().isLoggedIn()) {
            showLoginDialog(activity, SOURCE_CLOUD);
        } else {
            // A feature task with code 3 is recorded before the page opens, as in runAfterLogin.
            // The cast needs activity to be an ActivityBase; any other Activity throws
            // ClassCastException here.
            TaskMgr.getInstance().addFeatureTask(3);
            ((ActivityBase) activity).getCoverFragmentManager().startFragment(new CloudFragment());
        }
    }

    /**
     * 显示登录对话框
     *
     * @param activity   Activity
     * @param fromSource 登录后前往的界面
     */
    private static void showLoginDialog(final Activity activity, int fromSource) {
        // For an Activity that is not an ActivityBase, no dialog is shown and nothing happens.
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int eventCode, Object bundle) {
                    // Only event code 11 counts as confirmation. Code 1 and any other code leave
                    // result false, so no login runs.
                    boolean result = false;
                    switch (eventCode) {
                        case 1:
                            break;
                        case 11:
                            result = true;
                            break;
                    }

                    if (result) {
                        // A login still has to run, and the page opens only after it succeeds.
                        if (fromSource == SOURCE_CLOUD) {
                            // Cloud screen: login first, then the page opens with the first-login
                            // flag set.
                            runAfterLogin(activity);
                        } else if (fromSource == SOURCE_CLOUD_NOTE) {
                            // Note list: login first, then the list opens without another login
                            // check.
                            AccountHelper.loginAndRun(activity, new Runnable() {
                                @Override
                                public void run() {
                                    openCloudNoteListDirect(activity);
                                }
                            });
                        }
                    }
                }
            });
            String title = activity.getString(R.string.rm);
            String text = activity.getString(R.string.iX);
            ((ActivityBase) activity).getAlertDialogController().showDialog(activity, text, title, R.array.s);
        }
    }

    /**
     * 打开云笔记
     *
     * @param activity Activity
     */
    public static void openCloudNoteList(Activity activity) {
        if (activity == null)
            return;

        if (!Account.getInstance().isLoggedIn()) {
            showLoginDialog(activity, SOURCE_CLOUD_NOTE);
        } else {
            Intent intent = new Intent(activity, ActivityMyCloudNoteList.class);
            // Request code 36864, the same code openCloudNoteListDirect uses, so the caller
            // handles the result the same way on both paths.
            activity.startActivityForResult(intent, 36864);
            Util.overridePendingTransition(activity, R.anim.U, R.anim.V);
        }
    }

    /**
     * 登录之后执行的动作
     *
     * @param activity Activity
     */
    private static void runAfterLogin(final Activity activity) {
        AccountHelper.loginAndRun(activity, new Runnable() {
            @Override
            public void run() {
                // The first_login preference is set to true only on this post-login path, never on
                // the direct open in openCloud.
                SPHelper.getInstance().setBoolean("first_login", true);
                TaskMgr.getInstance().addFeatureTask(3);
                // After login the page opens by its registered page URL, not by creating
                // CloudFragment directly as openCloud does.
                DynamicFragmentFactory.startPage(activity, DynamicFragmentFactory.getPageUrl("CloudFragment"), null);
            }
        });
    }

    /**
     * 直接打开云笔记界面
     *
     * @param activity Activity
     */
    private static void openCloudNoteListDirect(Activity activity) {
        // No login check here; this is reached only from the login callback after a successful
        // login.
        Intent intent = new Intent(activity, ActivityMyCloudNoteList.class);
        activity.startActivityForResult(intent, 36864);
        Util.overridePendingTransition(activity, R.anim.U, R.anim.V);
    }
}
