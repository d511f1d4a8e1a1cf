package com.torbedor.iReader.JNI.ui;

/**
 * What the reading engine tells the info bars about the page it draws.
 */
public class JNIInformation {
    public String mChapName;
    public String mBookName;
    /** The page's background colour (ARGB). */
    public int mPageColor;
    /** 1-based page in the chapter; -1 shows a fixed text, -2 nothing, -3 skips the bars. */
    public int mPageIndex;
    public int mPageCount;
    /** Read part of the book, 0..1. */
    public float mReadPercent;
    /** Battery charge, 0..1. */
    public float mPowerPercent;
    /** The ideas on the page as a number, or null. */
    public String mIdeaCount;
}
