package launch;

import android.app.Activity;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Notes each launch: when it happened, and whether it came in through the splash screen.
 */
public class LaunchHelper {

    public static void attach(Activity activity, boolean fromWelcome) {
        SPHelper.getInstance().setString("last_launch_time", String.valueOf(System.currentTimeMillis()));
        SPHelper.getInstance().setBoolean("last_launch_from_welcome", fromWelcome);
    }
}
