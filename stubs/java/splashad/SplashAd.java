/*
 * Stand-in for the splash ad SDK's ad object (the ad network cannot be had here). It has no ad
 * to load: a load fails at once through the listener.
 */
package splashad;

import java.util.Map;

import splashlistener.SplashAdListener;

public class SplashAd {
    private SplashAdListener listener;
    private boolean showing;

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.onAdLoadFailed();
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
    }

    public void destroy() {
        showing = false;
        listener = null;
    }

    public void reportEvent(int type, Map<String, String> params) {
    }
}
