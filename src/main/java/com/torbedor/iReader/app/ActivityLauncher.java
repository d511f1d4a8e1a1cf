/*
 * Starts the intent's screen from the given activity, adding nothing.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
