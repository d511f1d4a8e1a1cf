package com.torbedor.iReader.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A page's main-thread handler: its messages go to the page's callback. Once the page is
 * destroyed, what is still queued is dropped.
 */
public class HandlerMessageHelper<T> {
    private final Handler handler;

    public HandlerMessageHelper(Activity activity, final Handler.Callback callback, T owner) {
        handler = new Handler(Looper.getMainLooper(), callback);
    }

    public Handler getHandler() {
        return handler;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
