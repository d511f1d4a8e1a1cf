package daynight;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Whether the app shows its night look (the general setting).
 */
public class DayNightManager {
    private static final DayNightManager sInstance = new DayNightManager();

    public static DayNightManager getInstance() {
        return sInstance;
    }

    /** The night setting; animate only tells whether a caller is about to animate the change. */
    public boolean isNightMode(boolean animate) {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    /** Night mode is on; the login warning asks it under this name. */
    public boolean isEnabled(boolean fallback) {
        return isNightMode(fallback);
    }
}
