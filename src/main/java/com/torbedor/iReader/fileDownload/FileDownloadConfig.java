package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;

/**
 * Where downloaded files go.
 */
public class FileDownloadConfig {

    /** The cache file of a downloaded icon or picture, named by the url's hash. */
    public static String getDownloadFullIconPathHashCode(String url) {
        return PATH.getCacheDir() + "icon/" + (url == null ? 0 : url.hashCode());
    }

    /** The folder a downloaded skin is unpacked into. */
    public static String getSkinUnzipDstPath(String skinName) {
        return PATH.getBaseDir() + "skins/" + skinName + "/";
    }

    /** The download path of a named file (plug-in, font). */
    public static String getDownloadFullPath(String name) {
        return PATH.getBaseDir() + "download/" + name;
    }
}
