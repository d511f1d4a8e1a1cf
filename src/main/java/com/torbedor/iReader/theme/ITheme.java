package com.torbedor.iReader.theme;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/**
 * The current skin's colours.
 */
public interface ITheme {
    /** The built-in skin's name, the one R.string.Cn gives. */
    String DEFAULT_SKIN_NAME = APP.getString(R.string.Cn);

    int loadColor(int colorId);
}
