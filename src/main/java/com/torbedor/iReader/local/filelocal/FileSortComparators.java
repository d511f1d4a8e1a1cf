package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.bookshelf.item.FileItem;

import java.util.Comparator;

/**
 * Orders of the folder browser: 1 by name (folders first), 2 by time (newest first, section
 * titles anywhere: SortedItemsHolder sets them anew), 3 by size (folders first, largest first).
 * false turns the order round.
 */
public class FileSortComparators {

    public static Comparator<FileItem> getComparator(final int type, final boolean normal) {
        return new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                int c;
                if (type != 2 && a.isDirectory() != b.isDirectory()) {
                    c = a.isDirectory() ? -1 : 1;
                } else if (type == 1) {
                    c = a.mFileName.compareToIgnoreCase(b.mFileName);
                } else if (type == 2) {
                    c = Long.compare(time(b), time(a));
                } else {
                    c = Long.compare(b.mFileSize, a.mFileSize);
                }
                return normal ? c : -c;
            }
        };
    }

    private static long time(FileItem item) {
        return item.mFile == null ? Long.MAX_VALUE : item.mFile.lastModified();
    }
}
