package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.window.WindowBase;

/**
 * The floating windows of a screen (menus, panels) that take key events before the screen does.
 * Each is kept under an id and shown over the screen that created it.
 */
public class WindowControl {
    private final SparseArray<WindowBase> windows = new SparseArray<>();

    /** Builds the window and shows it over its activity's content, in place of one of the same id. */
    public void show(int id, WindowBase window) {
        dissmiss(id);
        window.setId(id);
        window.build(id);
        ((ViewGroup) ((Activity) window.getContext()).findViewById(android.R.id.content)).addView(window,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        windows.put(id, window);
        window.onEnterAnimation();
    }

    /** Closes the window of that id, if it is showing; it stays known under its id. */
    public void dissmiss(int id) {
        if (isShowing(id)) {
            windows.get(id).close();
        }
    }

    public WindowBase getWindow(int id) {
        return windows.get(id);
    }

    public boolean isShowing(int id) {
        WindowBase window = windows.get(id);
        return window != null && window.getParent() != null;
    }

    /** True when an open window consumed the key: Back closes a window that shows. */
    public boolean dispathKey(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return false;
        for (int i = windows.size() - 1; i >= 0; i--) {
            int id = windows.keyAt(i);
            if (isShowing(id)) {
                if (event.getAction() == KeyEvent.ACTION_UP) dissmiss(id);
                return true;
            }
        }
        return false;
    }
}
