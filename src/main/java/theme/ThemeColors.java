package theme;

import android.graphics.Color;

import com.torbedor.iReader.theme.loader.ThemeManager;
import com.vellelor.iReaderFree.R;

/**
 * Colours of the status bar under the current skin.
 */
public class ThemeColors {
    /** The colour behind the status bar: the skin's title-bar colour. */
    public static int getStatusBarColor() {
        return ThemeManager.getInstance().getColor(R.color.toolbar_bg);
    }

    /** The colour of text over the status-bar colour: black over a light bar, else white. */
    public static int getStatusFontColor() {
        int c = getStatusBarColor();
        return Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 128000 ? Color.BLACK : Color.WHITE;
    }
}
