/*
 * Stand-in for the splash ad SDK's ad object (the ad network cannot be had here). Its ad is the
 * ad server's "splash" entry (adserver.AdServer): "fill" loads or fails after "delay" ms; the ad
 * shows in the given container as a plain panel for "show_time" ms and then closes; a tap on it
 * is a click with the entry's "action" and "data". Reports go to the ad server.
 */
package splashad;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import adserver.AdServer;
import splashlistener.SplashAdListener;

public class SplashAd {
    private final ViewGroup container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdListener listener;
    private JSONObject ad;
    private TextView view;

    public SplashAd(ViewGroup container) {
        this.container = container;
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad = AdServer.splashAd();
        handler.postDelayed(() -> {
            if (listener == null) return;
            if (ad != null && ad.optBoolean("fill")) listener.onAdLoaded();
            else listener.onAdLoadFailed();
        }, ad == null ? 0 : ad.optLong("delay"));
    }

    public boolean isShowing() {
        return view != null;
    }

    public void show() {
        view = new TextView(container.getContext());
        view.setText("AD");
        view.setTextSize(40);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#00897B"));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(ad.optInt("action"), ad.optString("data"));
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int showTime = ad.optInt("show_time");
        if (listener != null) listener.onAdShown(showTime);
        handler.postDelayed(() -> {
            if (listener != null) listener.onAdClosed();
        }, showTime);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (view != null) container.removeView(view);
        view = null;
        listener = null;
    }

    /** Reports a show (0) or click (1) with the app's parameters. */
    public void reportEvent(int type, Map<String, String> params) {
        Map<String, String> report = new LinkedHashMap<>(params);
        report.put("type", String.valueOf(type));
        AdServer.send("splash", report);
    }
}
