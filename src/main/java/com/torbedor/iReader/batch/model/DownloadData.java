package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.ResourceTypeChecker;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;

/**
 * A chapter of a serialized book, as the batch screens choose, download and delete it.
 */
public class DownloadData implements Serializable {
    public String mBookId;
    public int mChapterId;
    public String mName;
    /** The chapter's price; 0 for a free chapter. */
    public int mPrice;
    public long mSize;
    public boolean mChecked;
    public boolean mDownloaded;
    /** A comic's chapter: a folder of pages where the comic reader reads them. */
    public boolean mCartoon;

    /** Where the downloaded chapter is kept. */
    public File getFile() {
        return new File(mCartoon ? ResourceTypeChecker.getCartoonDir(Integer.parseInt(mBookId)) + "c" + mChapterId
                : PATH.getBaseDir() + "chapters/" + mBookId + "/" + mChapterId);
    }

    /** Makes the fetched file the chapter: a comic's zip of pages is unpacked into its folder. */
    public boolean keep(File fetched) {
        if (!mCartoon) return fetched.renameTo(getFile());
        boolean kept = FILE.unzip(fetched.getPath(), getFile().getPath());
        fetched.delete();
        return kept;
    }

    /** The bytes kept: a comic chapter's are its pages'. */
    public long length() {
        File[] pages = getFile().listFiles();
        long size = pages == null ? getFile().length() : 0;
        for (int i = 0; pages != null && i < pages.length; i++) size += pages[i].length();
        return size;
    }

    public void delete() {
        File[] pages = getFile().listFiles();
        for (int i = 0; pages != null && i < pages.length; i++) pages[i].delete();
        getFile().delete();
    }
}
