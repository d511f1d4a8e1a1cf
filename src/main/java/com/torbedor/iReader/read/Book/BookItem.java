package com.torbedor.iReader.read.Book;

/**
 * A book on the shelf: one row of the shelf table.
 */
public class BookItem {
    public long mID;
    public String mName;
    public String mFile;
    public int mType;
    /** The book's id on the server; 0 for a local book. */
    public int mBookID;
    /** For a downloaded book, what it is: ResourceTypeChecker tells a comic by it. */
    public int mDownTotalSize;
    /** Where reading stopped: "chapter,page" for a comic. */
    public String mReadPosition;
}
