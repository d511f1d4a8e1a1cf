/*
 * Stand-in for an ad network's reward-video adapter (the network cannot be had here). Its unit's
 * "content" in the strategy says what it does: "fill" loads or fails after "delay" ms; the video
 * shows as a LocalAdScreen and plays "video_ms", or fails to play when "play_fail" is set.
 * Closed after the end, it earns the reward, which the network also reports to the reward server
 * with the user data.
 */
package adserver;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.torvanix.api.ErrorCode;
import com.torvanix.api.TorvaNixMediationSetting;
import com.torvanix.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.torvanix.rewardvideo.unitgroup.api.CustomRewardVideoListener;

import java.util.HashMap;
import java.util.Map;

public class LocalRewardVideoAdapter extends CustomRewardVideoAdapter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private Map<String, Object> extras;
    private TorvaNixMediationSetting setting;
    private CustomRewardVideoListener listener;
    private boolean ended;

    @Override
    public void loadRewardVideoAd(Activity activity, Map<String, Object> extras, TorvaNixMediationSetting setting, CustomRewardVideoListener listener) {
        this.activity = activity;
        this.extras = extras;
        this.setting = setting;
        this.listener = listener;
        handler.postDelayed(() -> {
            if (Boolean.TRUE.equals(extras.get("fill"))) {
                listener.onRewardedVideoAdLoaded(this);
            } else {
                listener.onRewardedVideoAdFailed(this, ErrorCode.getErrorCode(ErrorCode.NETWORK_ERROR, "204", "no fill"));
            }
        }, LocalAdScreen.number(extras, "delay"));
    }

    @Override
    public void show() {
        if (Boolean.TRUE.equals(extras.get("play_fail"))) {
            listener.onRewardedVideoAdPlayFailed(this, ErrorCode.getErrorCode(ErrorCode.NETWORK_ERROR, "500", "video broken"));
            return;
        }
        boolean muted = setting instanceof LocalRewardVideoSetting && ((LocalRewardVideoSetting) setting).muted;
        new LocalAdScreen(activity, "VIDEO " + getUnitGroupInfo().adSourceId + (muted ? " (muted)" : ""), () -> listener.onRewardedVideoAdPlayClicked(this), () -> {
            handler.removeCallbacksAndMessages(null);
            if (ended) {
                Map<String, String> reward = new HashMap<>();
                reward.put("user_id", userId);
                reward.put("custom_data", customData);
                reward.put("adsource_id", getUnitGroupInfo().adSourceId);
                AdServer.send("reward", reward);
            }
            listener.onRewardedVideoAdClosed(this, ended);
        }).show();
        listener.onRewardedVideoAdPlayStart(this);
        handler.postDelayed(() -> {
            ended = true;
            listener.onRewardedVideoAdPlayEnd(this);
        }, LocalAdScreen.number(extras, "video_ms"));
    }

    @Override
    public void clean() {
        handler.removeCallbacksAndMessages(null);
    }
}
