package com.torbedor.iReader.toolbar;

import android.view.MenuItem;
import android.view.View;

/**
 * Who owns a title bar: fills it and answers its back button and menu items.
 */
public interface IToolbar {
    void assembleToolbar();

    boolean onToolMenuItemClick(MenuItem item);

    void onNavigationClick(View view);
}
