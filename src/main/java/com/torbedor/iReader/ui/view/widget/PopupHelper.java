package com.torbedor.iReader.ui.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The pop-ups and dialogs open over each screen, so a screen can close them all at once.
 */
public class PopupHelper {
    private static final List<Object[]> shown = new ArrayList<>();

    /** Keeps a pop-up (PopupWindow or Dialog) open over the activity until dismiss(activity). */
    public static void add(Activity activity, Object popup) {
        shown.add(new Object[]{activity, popup});
    }

    public static void dismiss(Activity activity) {
        for (Iterator<Object[]> it = shown.iterator(); it.hasNext(); ) {
            Object[] entry = it.next();
            if (entry[0] != activity) continue;
            it.remove();
            if (entry[1] instanceof PopupWindow) ((PopupWindow) entry[1]).dismiss();
            else if (entry[1] instanceof Dialog) ((Dialog) entry[1]).dismiss();
        }
    }
}
