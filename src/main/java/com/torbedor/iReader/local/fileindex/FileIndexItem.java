package com.torbedor.iReader.local.fileindex;

/**
 * A file found on storage (a book to import or to send over Wi-Fi), or a section title.
 */
public class FileIndexItem {
    public String mFileName;
    public long mFileSize;
    public long mCreateTime;
    public int mBookType;
    /** 0 a file row, 1 a section title. */
    public int mUIType;
    public char mTitle;
    public boolean mSelect;
    public boolean mIsInServer;
    /** Wi-Fi send state: 0 or 4 (failed) may be sent, 5 sent, anything else waiting or sending. */
    public int mUploadStatus;
    public long mUploadSize;
    public long mTotalSize;
}
