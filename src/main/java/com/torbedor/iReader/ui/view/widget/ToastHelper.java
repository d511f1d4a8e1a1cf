/*
 * Passes the text straight to APP.showToast.
 */
package com.torbedor.iReader.ui.view.widget;

import com.torbedor.iReader.app.APP;

public class ToastHelper {

    public static void show(String text) {
        APP.showToast(text);
    }
}
