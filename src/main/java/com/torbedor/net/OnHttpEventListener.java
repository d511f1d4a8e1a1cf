package com.torbedor.net;

public interface OnHttpEventListener {
    void onHttpEvent(int event, Object data);
}
