package com.torbedor.iReader.read.Book;

/**
 * A book on the shelf: one row of the shelf table.
 */
public class BookItem {
    public long mID;
    public String mName;
    public String mFile;
    public int mType;
}
