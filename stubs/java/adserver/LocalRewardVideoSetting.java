/*
 * Stand-in for an ad network's reward-video setting (the network cannot be had here).
 */
package adserver;

import com.torvanix.api.TorvaNixMediationSetting;

public class LocalRewardVideoSetting implements TorvaNixMediationSetting {
    /** The network's id in the strategy's unit groups. */
    public static final int NETWORK_FIRM_ID = 1;
    final boolean muted;

    public LocalRewardVideoSetting(boolean muted) {
        this.muted = muted;
    }
}
