package com.torbedor.iReader.app;

import android.provider.Settings;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;

import java.util.UUID;

/**
 * This install's identity: app version, device id and release channel.
 */
public class Device {
    public static String APP_UPDATE_VERSION = "1.0.0";
    public static String channelId = "official";
    /** The install's product code, sent with share links. */
    public static String P2 = "ireader_free";
    private static String deviceId;

    /** Reads the device id once, or makes one and keeps it when the system has none. */
    public static void init() {
        if (deviceId != null) return;
        String id = SPHelper.getInstance().getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(APP.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) id = UUID.randomUUID().toString().replace("-", "");
            SPHelper.getInstance().setString("device_id", id);
        }
        deviceId = id;
    }

    public static String getDeviceId() {
        init();
        return deviceId;
    }

    /** See DeviceInfor.getNetType: -1 without a network. */
    public static int getNetType() {
        return DeviceInfor.getNetType(APP.getAppContext());
    }
}
