package com.torbedor.iReader.Platform.Share;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.Platform.SharePageView;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapUtil;
import com.vellelor.iReaderFree.R;

/**
 * The share targets and the share requests made of a share card.
 */
public class ShareUtil {
    /** The targets of UIShare, by tab id. */
    static final String[] TYPES = {"weixin", "pyq", "qq", "weibo", "more"};
    static final int TARGET_SYSTEM = 4;

    /** A share started from the cloud notes. */
    public static String getPosCloudnote() {
        return "cloudnote";
    }

    public static String getTypeNote() {
        return "note";
    }

    public static String getShareType(int shareTabId) {
        return TYPES[shareTabId];
    }

    /** The card drawn to a picture file, and the request that sends it with the card's text. */
    public static MessageReqNote getReqFromBundle(SharePageView page, Bundle args) {
        String path = PATH.getCacheDir() + "share_card.png";
        BitmapUtil.saveBitmap(BitmapUtil.captureView(page), path);
        String idea = page.ideaLayout.getVisibility() == View.VISIBLE ? ((TextView) page.findViewById(R.id.lI)).getText().toString() : "";
        String digest = page.digestView.getVisibility() == View.VISIBLE ? page.digestView.getText().toString() : "";
        MessageReqNote req = new MessageReqNote(args.getString(UIShareCard.KEY_TITLE), digest, idea, getPosCloudnote(),
                getTypeNote(), args.getString(UIShareCard.KEY_BOOK_URL));
        req.mImageURL = path;
        req.mBookName = args.getString(UIShareCard.KEY_BOOK_NAME);
        req.mBookId = args.getString(UIShareCard.KEY_BOOK_ID);
        req.mShareType = UIShareCard.ShareContentType.SHARE_TYPE_IDEA;
        return req;
    }
}
