package com.torbedor.iReader.bookshelf.item;

import com.torbedor.iReader.local.filelocal.FileLocalHelper;

import java.io.File;
import java.io.FileFilter;

/**
 * One row of the folder browser: a folder, a file, or a section title (mUIType 1). Rows carry
 * the title of their section too, for the list's pinned title.
 */
public class FileItem {
    public boolean mSelected;
    /** The file is on the shelf already. */
    public boolean mImport;
    public int mUIType;
    public int mBookType;
    public String mFileName;
    public File mFile;
    /** A file's size in bytes; for a folder the number of entries it shows. */
    public long mFileSize;
    public String mTitle;

    public boolean isLabel() {
        return mUIType == 1;
    }

    public boolean isDirectory() {
        return mFile != null && mFile.isDirectory();
    }

    public boolean isFile() {
        return mFile != null && mFile.isFile();
    }

    /** A file of a book type the shelf takes. */
    public boolean canImport() {
        return isFile() && mBookType != 0;
    }

    public String getFullPath() {
        return mFile == null ? "" : mFile.getAbsolutePath();
    }

    /** Points the row at the file; a folder counts the entries the filter accepts (all for null). */
    public void setFile(File file, FileFilter filter) {
        mFile = file;
        mFileName = file.getName();
        mBookType = FileLocalHelper.getBookType(mFileName);
        if (file.isDirectory()) {
            File[] children = file.listFiles(filter);
            mFileSize = children == null ? 0 : children.length;
        } else {
            mFileSize = file.length();
        }
    }
}
