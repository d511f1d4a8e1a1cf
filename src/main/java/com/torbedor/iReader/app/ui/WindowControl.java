package com.torbedor.iReader.app.ui;

import android.view.KeyEvent;

/**
 * The floating windows of a screen (menus, panels) that take key events before the screen does.
 */
public class WindowControl {

    /** True when an open window consumed the key. */
    public boolean dispathKey(KeyEvent event) {
        return false;
    }
}
