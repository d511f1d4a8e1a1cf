package com.torbedor.iReader.local.fileindex;

import java.util.Comparator;

/**
 * Orders of the scan's list: 1 by name, 2 by time (newest first), 3 by size (largest first);
 * false turns the order round.
 */
public class FileComparators {

    public static Comparator<FileIndexItem> getComparator(final int type, final boolean normal) {
        return new Comparator<FileIndexItem>() {
            @Override
            public int compare(FileIndexItem a, FileIndexItem b) {
                int c = type == 1 ? a.mFileName.compareToIgnoreCase(b.mFileName)
                        : type == 2 ? Long.compare(b.mCreateTime, a.mCreateTime)
                        : Long.compare(b.mFileSize, a.mFileSize);
                return normal ? c : -c;
            }
        };
    }
}
