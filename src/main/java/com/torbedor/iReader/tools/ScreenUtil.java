package com.torbedor.iReader.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The screen's notch (display cutout), as the reader's window last reported it.
 */
public class ScreenUtil {
    public static boolean isNotchScreen;
    /** Room the notch takes at the left edge, in px. */
    public static int notchOffset;
    /** Extra room kept free at the right edge (a notch there in landscape), in px. */
    public static int extraPaddingRight;
    private static int notchWidth;

    /** Reads the cutout of the activity's window; screens without one clear the values. */
    public static void init(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null ? insets.getDisplayCutout() : null;
        isNotchScreen = cutout != null && !cutout.getBoundingRects().isEmpty();
        notchOffset = isNotchScreen ? cutout.getSafeInsetLeft() : 0;
        extraPaddingRight = isNotchScreen ? cutout.getSafeInsetRight() : 0;
        notchWidth = 0;
        if (isNotchScreen) {
            for (Rect r : cutout.getBoundingRects()) notchWidth = Math.max(notchWidth, r.width());
        }
    }

    public static int getNotchWidth() {
        return notchWidth;
    }

    /** Left, top, right and bottom room that content keeps free of the notch. */
    public static int[] getContentPadding() {
        return new int[]{isNotchScreen ? notchOffset : 0, 0, extraPaddingRight, 0};
    }
}
