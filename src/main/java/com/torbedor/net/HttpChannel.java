package com.torbedor.net;

/**
 * The request object callers make; it also reports to the short OnHttpEventListener form.
 */
public class HttpChannel extends HttpClient {
    private OnHttpEventListener onListener;

    public void setOnHttpEventListener(OnHttpEventListener listener) {
        onListener = listener;
    }

    @Override
    protected void onEvent(int event, Object data) {
        super.onEvent(event, data);
        if (onListener != null) onListener.onHttpEvent(event, data);
    }
}
