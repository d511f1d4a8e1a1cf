package com.torbedor.iReader.app;

import android.content.Context;

import java.io.File;

/**
 * The app's folders; each ends with "/" so that a file name can be appended.
 */
public class PATH {

    public static String getBaseDir() {
        Context context = APP.getAppContext();
        File ext = context.getExternalFilesDir(null);
        return (ext != null ? ext : context.getFilesDir()).getAbsolutePath() + "/iReader/";
    }

    private static String dir(String name) {
        String path = getBaseDir() + name + "/";
        new File(path).mkdirs();
        return path;
    }

    /** The app's private cache folder, which needs no storage permission. */
    public static String getCacheDirInternal() {
        return APP.getAppContext().getCacheDir().getAbsolutePath() + "/";
    }

    public static String getFontDir() {
        return dir("fonts");
    }

    /** The cache file of a user's avatar, named by its url's hash. */
    public static String getUsrHeadPicPath(String url) {
        return getCacheDir() + "head/" + (url == null ? 0 : url.hashCode());
    }

    public static String getCoverDir() {
        return dir("covers");
    }

    /** Where exported notes go. */
    public static String getNoteBook() {
        return getBaseDir() + "notebook/";
    }

    public static String getCacheDir() {
        return dir("cache");
    }
}
