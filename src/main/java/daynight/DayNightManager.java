package daynight;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.GeneralConfig;

/**
 * Whether the app is in night mode (the general setting).
 */
public class DayNightManager {
    private static final DayNightManager sInstance = new DayNightManager();

    public static DayNightManager getInstance() {
        return sInstance;
    }

    /** Night mode is on; fallback when the settings are not loaded. */
    public boolean isEnabled(boolean fallback) {
        GeneralConfig config = ConfigMgr.getInstance().getGeneralConfig();
        return config == null ? fallback : config.mEnableNight;
    }
}
