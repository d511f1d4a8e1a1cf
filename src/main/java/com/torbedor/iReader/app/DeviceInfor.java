package com.torbedor.iReader.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfor {
    public static String mBrand = Build.BRAND;
    public static String mModelNumber = Build.MODEL;

    /** The parameters every report carries; a new map each call, so callers may add to it. */
    public static Map<String, String> getBaseParams(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("pk", context.getPackageName());
        map.put("version", Device.APP_UPDATE_VERSION);
        map.put("channel", Device.channelId);
        map.put("device", Device.getDeviceId());
        map.put("brand", mBrand);
        map.put("model", mModelNumber);
        map.put("os", String.valueOf(Build.VERSION.SDK_INT));
        return map;
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 when there is none. */
    public static int getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /** The active network when it is connected, else null. */
    public static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? null : info;
    }

    /** Whether content may draw under the system bars (Android 4.4 on). */
    public static boolean isCanImmersive(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getNavigationBarHeight(android.app.Activity activity) {
        return activity == null ? 0 : com.torbedor.iReader.tools.Util.getBottomStatusHeight(activity);
    }

    /** The screen's width in px. */
    public static int DisplayWidth() {
        return APP.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getNetTypeImmediately(Context context) {
        return getNetType(context);
    }
}
