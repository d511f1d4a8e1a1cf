package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.tools.StringUtil;

/**
 * Runs shares: a note opens the share card; how the share ends goes to the caller's ShareStatus.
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
}
