/*
 * Stand-in for the WeChat, QQ and Sina sign-in SDKs (their apps and servers cannot be had here):
 * the platform's user is taken as signed in and agreeing at once, and is known by one account id
 * per platform on this device.
 */
package com.torbedor.iReader.thirdplatform.login;

import android.app.Activity;

import com.torbedor.iReader.app.Device;

public class PlatformAuth {
    /** The account signed in to the platforms' apps; null: one made from the device id. */
    public static String account;

    public interface Callback {
        /** openId: the platform's id of its user, or null when the sign-in failed and error says why. */
        void onAuth(String openId, String error);
    }

    /** platform: "weixin", "qq" or "sina". */
    public static void authorize(Activity activity, String platform, Callback callback) {
        String id = account != null ? account : Device.getDeviceId();
        callback.onAuth(platform + "_" + id.substring(0, Math.min(8, id.length())), null);
    }
}
