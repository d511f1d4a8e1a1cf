package com.torbedor.iReader.toolbar;

import android.view.View;

import com.vellelor.iReaderFree.R;

/**
 * Finds the title bar (public_title) in a page's own views and hands it to the page. A page whose
 * screen holds the bar gets none.
 */
public class ToolbarManager {
    private ZYToolbar toolbar;

    public ZYToolbar createToolbar(IToolbar owner, View root) {
        toolbar = root == null ? null : root.findViewById(R.id.public_title);
        if (toolbar != null) toolbar.bind(owner);
        return toolbar;
    }

    /** Keeps or hides the bar's back button. */
    public void setHomeAsUpEnabled(boolean enabled) {
        if (toolbar != null && !enabled) toolbar.setNavigationIcon(null);
    }
}
