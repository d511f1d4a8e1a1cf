package com.torbedor.iReader.fileDownload.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

import java.io.File;

/**
 * Tidies the downloaded app packages (apk folder of the cache).
 */
public class ApkDownloadChecker {

    static File[] apks(String suffix) {
        File[] files = new File(PATH.getCacheDir() + "apk/").listFiles();
        if (files == null) return new File[0];
        java.util.List<File> list = new java.util.ArrayList<>();
        for (File f : files) if (f.getName().endsWith(suffix)) list.add(f);
        return list.toArray(new File[0]);
    }

    /** Deletes the packages whose app is installed now. */
    public static void checkInstalled() {
        PackageManager pm = APP.getAppContext().getPackageManager();
        for (File apk : apks(".apk")) {
            PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
            if (info == null) continue;
            try {
                pm.getPackageInfo(info.packageName, 0);
                apk.delete();
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
    }

    /** Deletes downloads that stopped part way; they start again from the beginning. */
    public static void checkPending() {
        for (File part : apks(".tmp")) part.delete();
    }
}
