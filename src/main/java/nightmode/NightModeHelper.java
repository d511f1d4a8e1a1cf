package nightmode;

import android.app.Activity;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Brings a screen in line with the night-mode setting.
 */
public class NightModeHelper {

    public static void apply(Activity activity, boolean animate) {
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).getNightShadowView().changeNight(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        }
    }

    /** The same as apply. */
    public static void refresh(Activity activity, boolean animate) {
        apply(activity, animate);
    }
}
