package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.PATH;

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

    /** Where the downloaded chapter is kept. */
    public File getFile() {
        return new File(PATH.getBaseDir() + "chapters/" + mBookId + "/" + mChapterId);
    }
}
