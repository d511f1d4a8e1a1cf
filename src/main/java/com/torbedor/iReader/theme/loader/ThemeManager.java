package com.torbedor.iReader.theme.loader;

import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.ITheme;

/**
 * Gives the current skin's drawables and colours; the built-in skin is the app's resources.
 */
public class ThemeManager implements ITheme {
    private static final ThemeManager sInstance = new ThemeManager();

    public static ThemeManager getInstance() {
        return sInstance;
    }

    public Drawable getDrawable(int id) {
        return APP.getResources().getDrawable(id, null);
    }

    @Override
    public int loadColor(int colorId) {
        return APP.getResources().getColor(colorId, null);
    }
}
