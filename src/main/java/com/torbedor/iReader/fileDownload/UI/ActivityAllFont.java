package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.app.PATH;
import com.vellelor.iReaderFree.R;

import java.io.File;

/**
 * The fonts: those in the fonts folder, then the font downloads the screen was opened with.
 */
public class ActivityAllFont extends ActivityDownload {

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.dl_fonts);
    }

    @Override
    protected void addInstalled() {
        String[] fonts = new File(PATH.getFontDir()).list();
        for (int i = 0; fonts != null && i < fonts.length; i++) addItem(fonts[i], getString(R.string.dl_installed), null);
    }
}
