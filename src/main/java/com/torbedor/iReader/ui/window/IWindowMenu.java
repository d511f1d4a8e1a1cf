package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * Hears a tap on a cell of a window's menu grid.
 */
public interface IWindowMenu {
    void onClickItem(MenuItem item, View view);
}
