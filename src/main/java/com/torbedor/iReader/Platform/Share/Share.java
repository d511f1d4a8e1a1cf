package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONObject;

/**
 * Runs shares: a note opens the share card, whose targets report how the share ended to the
 * caller's ShareStatus; a web page goes to another app through the system's share screen.
 */
public class Share {
    private static final Share sInstance = new Share();
    private ShareStatus status;

    public static Share getInstance() {
        return sInstance;
    }

    /** A note with a remark shares its idea, after the idea check (idea type 2); else its digest. */
    public void onShare(Activity activity, ShareEnum type, MessageReqNote msg, ShareStatus status) {
        this.status = status;
        Bundle args = UIShareCard.createShareBundle(msg.mTitle, msg.mBookName, msg.mBookId, null, msg.mRemark,
                msg.mSummary, null, msg.mUrl, null, msg.mIconPath, 0, StringUtil.isBlank(msg.mRemark) ? 1 : 2);
        new UIShareCard(activity, 0, null, args, msg.mShareType).show();
    }

    /** A share target's answer. */
    void onShareResult(boolean shared) {
        if (status != null) status.onShareStatus(shared);
    }

    /** The share is over: nothing more is told. */
    public void recycle() {
        status = null;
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
