package com.torbedor.iReader.theme.listener;

import android.view.View;

/**
 * A page that keeps a list of its views to redraw when the skin changes.
 */
public interface IAddThemeView {
    void addThemeView(OnThemeChangedListener listener);

    void addThemeView(View view, String themeColorKey, int id);
}
