package com.torbedor.iReader.app;

public class SystemBarUtil {
    /** The navigation bar colour the system gave, restored where a screen changed it. */
    public static int defaultNavigationBarColor;

    public static void setDefaultNavigationBarColor(int color) {
        defaultNavigationBarColor = color;
    }

    /** Hides the navigation bar until the user swipes it back. */
    public static void closeNavigationBar(android.app.Activity activity) {
        android.view.View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
