/*
 * Gives plug-ins the app's name for the splash screen and its slogan list, both read from
 * resources.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

public class MineRely {

    public static CharSequence getSplashName() {
        return APP.getString(R.string.app_name);
    }

    public static String[] getSloganArray() {
        return APP.getResources().getStringArray(R.array.slogans);
    }
}
