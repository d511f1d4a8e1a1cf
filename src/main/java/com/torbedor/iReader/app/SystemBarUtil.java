package com.torbedor.iReader.app;

public class SystemBarUtil {
    /** The navigation bar colour the system gave, restored where a screen changed it. */
    public static int defaultNavigationBarColor;

    public static void setDefaultNavigationBarColor(int color) {
        defaultNavigationBarColor = color;
    }
}
