package color;

import android.graphics.Color;

public class ColorUtils {

    /** The colour with its alpha scaled by factor. */
    public static int adjustAlpha(int color, float factor) {
        return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }
}
