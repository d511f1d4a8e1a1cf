package com.torbedor.iReader.ui.view.widget.titlebar;

import android.view.View;

/**
 * A menu entry of a title bar shown as a picture: the view that stands for it.
 */
public class ImageMenu {
    private final View mMenuView;

    public ImageMenu(View menuView) {
        mMenuView = menuView;
    }

    public View getMenuView() {
        return mMenuView;
    }
}
