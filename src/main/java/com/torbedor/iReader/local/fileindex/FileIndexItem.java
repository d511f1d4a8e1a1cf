package com.torbedor.iReader.local.fileindex;

import java.io.File;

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
    public String mFilePath;
    /** The file is on the shelf already. */
    public boolean mImport;

    public boolean isTitle() {
        return mUIType == 1;
    }

    public boolean isImport() {
        return mImport;
    }

    /** Points the item at the file, e.g. after it was moved. */
    public void updateFile(File file) {
        mFilePath = file.getAbsolutePath();
        mFileName = file.getName();
        mFileSize = file.length();
        mCreateTime = file.lastModified();
    }
}
