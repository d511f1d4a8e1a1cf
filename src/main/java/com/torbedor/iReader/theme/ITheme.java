package com.torbedor.iReader.theme;

/**
 * The current skin's colours.
 */
public interface ITheme {
    int loadColor(int colorId);
}
