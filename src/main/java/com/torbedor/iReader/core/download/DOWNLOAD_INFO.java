package com.torbedor.iReader.core.download;

import com.torbedor.iReader.tools.Util;

/**
 * A download's state: 0 not started, 1 running, 2 paused, 4 done (10000: done but the file is
 * gone); sizes in bytes.
 */
public class DOWNLOAD_INFO {
    public String filePathName;
    public String downloadURL;
    public int downloadStatus;
    public long fileTotalSize;
    public long downloadSize;

    public double getDownloadProgress() {
        return createDownloadProgress(fileTotalSize, downloadSize);
    }

    /** Back to not started. */
    public void reset() {
        downloadStatus = 0;
        downloadSize = 0;
    }

    /** "12K/40K"; "" while the size is not known. */
    public static String createProgressText(long total, long done) {
        return total <= 0 ? "" : Util.getFileSizeFormatStr(done) + "/" + Util.getFileSizeFormatStr(total);
    }

    public static double createDownloadProgress(long total, long done) {
        return total <= 0 ? 0 : Math.min(1, (double) done / total);
    }
}
