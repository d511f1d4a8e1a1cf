/*
 * Pairs a display name with a DOWNLOAD_INFO that carries the file path, url and total size given
 * at construction. Its status and downloaded size start at zero.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

/**
 * A downloadable file (type 2: a skin) and its download state.
 */
public class FileDownloadInfor {
    public String mShowName;
    public DOWNLOAD_INFO mDownload_INFO = new DOWNLOAD_INFO();

    public FileDownloadInfor(int type, String filePathName, int fileId, String downloadUrl, String iconUrl, String showName,
                             String description, String version, String md5, String extra, long size, String fileName,
                             boolean autoInstall, String tag, String author, Object data) {
        // FileDownloadManager sets the status and done bytes from its record after constructing
        // this.
        mShowName = showName;
        mDownload_INFO.filePathName = filePathName;
        mDownload_INFO.downloadURL = downloadUrl;
        mDownload_INFO.fileTotalSize = size;
    }
}
