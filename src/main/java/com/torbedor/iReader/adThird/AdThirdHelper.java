package com.torbedor.iReader.adThird;

/**
 * What the debug page tells of the third-party ad SDKs.
 */
public class AdThirdHelper {

    public static String getManifest() {
        return "third-party ads: " + (ThirdAdConfig.enabled ? "on" : "off");
    }
}
