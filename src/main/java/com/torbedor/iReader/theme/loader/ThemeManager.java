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

    public int getColor(int id) {
        return APP.getResources().getColor(id, null);
    }

    public boolean getBoolean(int id) {
        return APP.getResources().getBoolean(id);
    }

    public int getDimensionPixelSize(int id) {
        return APP.getResources().getDimensionPixelSize(id);
    }

    @Override
    public int loadColor(int colorId) {
        return getColor(colorId);
    }
}
