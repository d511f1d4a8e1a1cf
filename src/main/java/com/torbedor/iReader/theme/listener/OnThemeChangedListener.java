package com.torbedor.iReader.theme.listener;

/**
 * A view or page that redraws itself when the skin changes.
 */
public interface OnThemeChangedListener {
    void onThemeChanged(boolean animated);
}
