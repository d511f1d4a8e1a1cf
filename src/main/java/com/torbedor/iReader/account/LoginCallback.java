package com.torbedor.iReader.account;

public interface LoginCallback {
    void onStart();

    /** from: the platform's index in OnUiPlatformClickListener.Platform. */
    void onResult(boolean result, int from, String msg);

    void onFinish();
}
