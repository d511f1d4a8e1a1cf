package com.torbedor.iReader.fileDownload.UI;

import android.os.Bundle;

import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.vellelor.iReaderFree.R;

import java.io.File;

/**
 * The skins: those unpacked in the skins folder, then the skin downloads the screen was opened
 * with; it opens at the row "skin_pos".
 */
public class ActivitySkin extends ActivityDownload {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
        mListView.setSelection(getIntent().getIntExtra("skin_pos", 0));
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.dl_skins);
    }

    @Override
    protected void addInstalled() {
        String[] skins = new File(FileDownloadConfig.getSkinUnzipDstPath("")).list();
        for (int i = 0; skins != null && i < skins.length; i++) addItem(skins[i], getString(R.string.dl_installed), null);
    }
}
