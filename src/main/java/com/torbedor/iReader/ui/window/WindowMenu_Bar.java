package com.torbedor.iReader.ui.window;

import android.view.View;

/**
 * The reader menu bars' shared callbacks.
 */
public class WindowMenu_Bar {

    /** Told when a view that may carry a red point is shown; type names the view. */
    public interface IRedPointListener {
        void onViewShow(int type, View v);
    }
}
