package com.torbedor.iReader.module.idriver.ad;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.module.proxy.AdProxy;

import java.io.File;

public class AdUtil {

    /** Readies the folder the ads keep their pictures in. */
    public static void initAdRes(AdProxy adProxy) {
        new File(PATH.getCacheDir() + "ad/").mkdirs();
    }
}
