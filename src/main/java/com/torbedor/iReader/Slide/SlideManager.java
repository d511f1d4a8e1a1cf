package com.torbedor.iReader.Slide;

import com.torbedor.iReader.hotfix.Plug_Manifest;

/**
 * The PDF page viewer, which runs in the PDF plug-in: it needs that plug-in at the version it was
 * built for, or a newer one.
 */
public class SlideManager {
    public static final String PLUGIN_ID = "pluginwebdiff_pdf";
    static final String NEEDED_VERSION = "1.2";
    private static final SlideManager sInstance = new SlideManager();

    public static SlideManager getInstance() {
        return sInstance;
    }

    /** True when the PDF plug-in is missing or older than the viewer needs. */
    public boolean needsPluginDownload() {
        for (Plug_Manifest m : Plug_Manifest.installed()) {
            if (PLUGIN_ID.equals(m.id)) return compare(m.version, NEEDED_VERSION) < 0;
        }
        return true;
    }

    static int compare(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? parse(x[i]) : 0) - (i < y.length ? parse(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
