/*
 * Stand-in for an ad network's interstitial adapter (the network cannot be had here). Its unit's
 * "content" in the strategy says what it does: "fill" loads or fails after "delay" ms; the ad
 * shows as a LocalAdScreen, and with "video_ms" a video starts with it and ends after that time,
 * or stops with an error when "video_error" is set.
 */
package adserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvanix.api.ErrorCode;
import com.torvanix.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.torvanix.interstitial.unitgroup.api.CustomInterstitialListener;

import java.util.Map;

public class LocalInterstitialAdapter extends CustomInterstitialAdapter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Map<String, Object> extras;
    private CustomInterstitialListener listener;

    @Override
    public void loadInterstitialAd(Context context, Map<String, Object> extras, CustomInterstitialListener listener) {
        this.context = context;
        this.extras = extras;
        this.listener = listener;
        handler.postDelayed(() -> {
            if (Boolean.TRUE.equals(extras.get("fill"))) {
                listener.onInterstitialAdLoaded(this);
            } else {
                listener.onInterstitialAdLoadFail(this, ErrorCode.getErrorCode(ErrorCode.NETWORK_ERROR, "204", "no fill"));
            }
        }, LocalAdScreen.number(extras, "delay"));
    }

    @Override
    public void show() {
        new LocalAdScreen(context, "AD " + getUnitGroupInfo().adSourceId, () -> listener.onInterstitialAdClicked(this), () -> {
            handler.removeCallbacksAndMessages(null);
            listener.onInterstitialAdClose(this);
        }).show();
        listener.onInterstitialAdShow(this);
        long video = LocalAdScreen.number(extras, "video_ms");
        if (video <= 0) return;
        listener.onInterstitialAdVideoStart(this);
        handler.postDelayed(() -> {
            if (Boolean.TRUE.equals(extras.get("video_error"))) {
                listener.onInterstitialAdVideoError(this, ErrorCode.getErrorCode(ErrorCode.NETWORK_ERROR, "500", "video broken"));
            } else {
                listener.onInterstitialAdVideoEnd(this);
            }
        }, video);
    }

    @Override
    public void clean() {
        handler.removeCallbacksAndMessages(null);
    }
}
