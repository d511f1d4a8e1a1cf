package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * The share layer: sends what is shared to another app through the system's share screen.
 */
public class Share {
    private static final Share sInstance = new Share();

    public static Share getInstance() {
        return sInstance;
    }

    /** Shares a web page: json holds "title", "content", "url" and "imageUrl". */
    public void shareWeb(Activity activity, JSONObject json, ShareListener listener) {
        String title = json.optString("title");
        String text = title + "\n" + json.optString("content") + "\n" + json.optString("url");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text.trim());
        activity.startActivity(Intent.createChooser(send, title));
        if (listener != null) listener.onShareStarted();
    }
}
