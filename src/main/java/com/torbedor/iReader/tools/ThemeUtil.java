/*
 * Wraps the skin's title bar and content colours from ThemeManager in ColorDrawables, so a
 * downloaded skin's colour replaces the built-in one.
 */
package com.torbedor.iReader.tools;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.theme.loader.ThemeManager;
import com.vellelor.iReaderFree.R;

/**
 * The current skin's backgrounds of title bars and page content.
 */
public class ThemeUtil {

    /**
     * A new drawable each call, so a caller may change it alone.
     */
    public static Drawable getTitleBarBackground() {
        return new ColorDrawable(ThemeManager.getInstance().getColor(R.color.toolbar_bg));
    }

    public static Drawable getContentBackground() {
        return new ColorDrawable(ThemeManager.getInstance().getColor(R.color.content_bg));
    }
}
