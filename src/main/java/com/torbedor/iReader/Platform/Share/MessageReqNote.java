package com.torbedor.iReader.Platform.Share;

import java.util.ArrayList;
import java.util.List;

/**
 * A note to share: its text, the book it is from, and the card picture made of it.
 */
public class MessageReqNote {
    public String mTitle;
    public String mSummary;
    public String mRemark;
    /** Where the share started, and what kind of share it is (for the statistics). */
    public String mPos;
    public String mType;
    /** A link to the book. */
    public String mUrl;
    public String mIconPath;
    public boolean isHideEdit;
    public UIShareCard.ShareContentType mShareType;
    public String mBookName;
    public String mBookId;
    public int mNoteType;
    /** The card picture's file. */
    public String mImageURL;
    /** Extra JSON sent along. */
    public final List<String> mExtras = new ArrayList<>();

    public MessageReqNote(String title, String summary, String remark, String pos, String type, String url) {
        mTitle = title;
        mSummary = summary;
        mRemark = remark;
        mPos = pos;
        mType = type;
        mUrl = url;
    }

    public void add(String json) {
        mExtras.add(json);
    }
}
