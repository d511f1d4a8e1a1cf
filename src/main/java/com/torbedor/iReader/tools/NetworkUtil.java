package com.torbedor.iReader.tools;

import android.content.Context;
import android.net.NetworkInfo;

import com.torbedor.iReader.app.DeviceInfor;

public class NetworkUtil {

    /** The active network's type name ("WIFI", "MOBILE"...), or "" when there is none. */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = DeviceInfor.activeNetwork(context);
        return info == null ? "" : info.getTypeName();
    }
}
