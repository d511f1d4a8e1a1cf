/*
 * Stand-in for the splash ad SDK's listener interface (the ad network cannot be had here).
 */
package splashlistener;

public interface SplashAdListener {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClosed();

    void onAdClicked(int action, String data);

    void onAdShown(int showTime);
}
