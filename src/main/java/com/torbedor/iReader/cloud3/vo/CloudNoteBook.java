package com.torbedor.iReader.cloud3.vo;

/**
 * A book with notes in the cloud, and how many it has of each kind.
 */
public class CloudNoteBook {
    /** The book's id. */
    public String mUnique;
    public String mBookName;
    /** Highlights. */
    public int mNotenums;
    /** Ideas at a position. */
    public int mScaleNotenums;
    public int mTotalNoteNum;
}
