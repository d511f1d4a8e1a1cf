/*
 * Builds an AlertDialog around a content view or a message and wires its buttons to one
 * IDefaultFooterListener, which receives EVENT_CONFIRM or EVENT_CANCEL together with the tag. The
 * listener, tag and key listener live in fields, so they can be set before or after showing, and
 * the button callbacks read the listener and tag at the moment of the press. Each shown dialog
 * becomes the current one for setOnKeyListener. When the context is an Activity, the dialog is
 * also registered with PopupHelper so the screen can close it.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.torbedor.iReader.ui.view.widget.PopupHelper;

/**
 * Shows the app's button dialogs and reports the pressed button to its listener.
 */
public class AlertDialogController {
    public static final int EVENT_CONFIRM = 11;
    public static final int EVENT_CANCEL = 12;

    private IDefaultFooterListener listener;
    private DialogInterface.OnKeyListener keyListener;
    private AlertDialog dialog;
    private Object tag;

    /** The data the listener gets with each button event. */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setListenerResult(IDefaultFooterListener listener) {
        this.listener = listener;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
        // Applies at once to the dialog shown last, and reaches later dialogs through show.
        if (dialog != null) dialog.setOnKeyListener(keyListener);
    }

    /** A dialog around a content view, with a confirm and an optional cancel button. */
    public void showDialog(Context context, View content, String title, String button, String cancelButton, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(content)
                .setCancelable(cancelable).setPositiveButton(button, click(EVENT_CONFIRM));
        // Without a cancel label, the dialog has only the confirm button.
        if (cancelButton != null) builder.setNegativeButton(cancelButton, click(EVENT_CANCEL));
        show(context, builder);
    }

    /** A message dialog; buttonsRes is a string array: the confirm label, then the cancel label. */
    public void showDialog(Context context, String message, String title, int buttonsRes) {
        showDialog(context, message, title, buttonsRes, true);
    }

    public void showDialog(Context context, String message, String title, int buttonsRes, boolean cancelable) {
        // The array needs at least one entry, because buttons[0] is always read; entries from the
        // third on are not used.
        String[] buttons = context.getResources().getStringArray(buttonsRes);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(buttons[0], click(EVENT_CONFIRM));
        if (buttons.length > 1) builder.setNegativeButton(buttons[1], click(EVENT_CANCEL));
        show(context, builder);
    }

    private DialogInterface.OnClickListener click(final int type) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Nothing is reported without a listener; the AlertDialog still closes itself on
                // either button.
                if (listener != null) listener.onEvent(type, tag);
            }
        };
    }

    private void show(Context context, AlertDialog.Builder builder) {
        if (keyListener != null) builder.setOnKeyListener(keyListener);
        dialog = builder.create();
        dialog.show();
        // Dialogs from a non-Activity context are not registered, so PopupHelper.dismiss cannot
        // close them.
        if (context instanceof android.app.Activity) PopupHelper.add((android.app.Activity) context, dialog);
    }
}
