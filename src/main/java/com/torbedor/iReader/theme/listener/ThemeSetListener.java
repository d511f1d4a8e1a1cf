package com.torbedor.iReader.theme.listener;

/**
 * Hears a skin change: it starts, then succeeds or fails.
 */
public interface ThemeSetListener {
    void onThemeChangeStart();

    void onThemeChangeSuccess();

    void onThemeChangeFail();
}
