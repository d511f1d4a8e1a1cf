/*
 * Decides whether the network warning still has to be shown, and builds that warning as a dialog.
 * The warning counts as shown when either the persisted preference flag or the in-memory session
 * flag is true. The dialog hands the user's choice, together with its checkbox state, to the
 * caller's listener.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * 网络提醒窗口
 */
public class NetWarnDialog {
    /**
     * 一次会话不再提醒的标记（只在当前退出APP前有效）
     */
    public static boolean sessionSkipWarning = false;

    /**
     * 判断网络提醒窗口是否已展示过
     *
     * @return 是否已提醒
     */
    public static boolean isNetWarnShown() {
        // Uses the non-short-circuit |, so the preference is read even when sessionSkipWarning is
        // already true.
        return SPHelper.getInstance().getBoolean("net_warn_key", false) | sessionSkipWarning;
    }

    /**
     * 标记已提醒，下次不再提醒
     */
    public static void markNetWarnShown() {
        // Only the persisted flag is written, so sessionSkipWarning keeps its value.
        SPHelper.getInstance().setBoolean("net_warn_key", true);
    }

    /**
     * The layout is inflated with the application context, and the given context is used only to
     * show the dialog.
     */
    public static AlertDialogController showNetWarnDialog(Context context, String title, String content, String button, String cancelButton, final IDefaultFooterListener listener) {
        AlertDialogController controller = new AlertDialogController();
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.T, null);
        final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.hO);

        // Wraps the caller's listener so the event data becomes a Boolean: the checkbox state when
        // the checkbox is visible, otherwise true. A null listener turns every event into a no-op.
        final IDefaultFooterListener checkedListener = new IDefaultFooterListener() {
            @Override
            public void onEvent(int type, Object data) {
                if (listener != null) {
                    listener.onEvent(type, checkBox.getVisibility() == View.VISIBLE ? checkBox.isChecked() : true);
                }
            }
        };
        // With null or empty content, the checkbox keeps the text from the layout.
        if (!TextUtils.isEmpty(content)) {
            checkBox.setText(content);
        }

        controller.setListenerResult(checkedListener);
        controller.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and the up event of the back key are consumed, so back never
                // dismisses the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 拦截返回事件
                    return true;
                 }
                return false;
            }
        });
        controller.showDialog(context, contentView, title, button, cancelButton, false);
        return controller;
    }
}
