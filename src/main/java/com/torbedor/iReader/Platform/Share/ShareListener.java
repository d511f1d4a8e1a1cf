package com.torbedor.iReader.Platform.Share;

/**
 * Hears how a share went. The system's share screen tells nothing back, so a web page shared
 * through it ends with onShareStarted.
 */
public class ShareListener {
    public void onShareStarted() {
    }
}
