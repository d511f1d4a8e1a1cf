package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.PATH;

import java.io.File;

/**
 * The room left for downloads.
 */
public class StorageUtil {

    /** Free bytes where downloads are kept. */
    public static long getFreeSpace() {
        File dir = new File(PATH.getBaseDir());
        dir.mkdirs();
        return dir.getUsableSpace();
    }

    public static String formatSize(long size) {
        return Util.getFileSizeFormatStr(size);
    }
}
