package com.torbedor.net;

public interface NetCallback {
    void onResult(int event, Object data);
}
