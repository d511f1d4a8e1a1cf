package com.torbedor.iReader.Slide;

import com.torbedor.iReader.core.softUpdate.SoftUpdateChecker;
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
            if (PLUGIN_ID.equals(m.id)) return SoftUpdateChecker.isNewer(NEEDED_VERSION, m.version);
        }
        return true;
    }
}
