package com.torbedor.iReader.app;

import android.content.Context;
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
}
