package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/** Hears how a share ended, and tells the user. */
public class ShareStatus {

    public void onShareStatus(boolean shared) {
        APP.showToast(shared ? R.string.share_done : R.string.share_failed);
    }
}
