package com.torbedor.iReader.online.ui.booklist.detail;

import java.io.Serializable;

/**
 * What the owner of a book list changes: name, description, "others may add books" ("yes" or
 * ""), public or private; with the list's id and counts.
 */
public class BeanUpdate implements Serializable {
    public String mId;
    public String mName = "";
    public String mDescription = "";
    public String mCanAdd = "";
    public String mIsPublic = "";
    public int mTotalBookCount;
    public int mTotalRepNum;

    public int getTotalBookCount() {
        return mTotalBookCount;
    }
}
