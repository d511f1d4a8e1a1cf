package com.torbedor.iReader.fileDownload.UI;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.dync.DynamicFragmentFactory;
import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;
import com.vellelor.iReaderFree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The skins: those unpacked in the skins folder, then the skin downloads the screen was opened
 * with; it opens at the row "skin_pos". A tap on a download shows the skin (ThemeDetailFragment),
 * where it downloads from the server and applies.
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
    protected void onRowClick(int position, String path) {
        if (path == null) return;
        String name = new File(path).getName().replace(".skin.zip", "");
        FileDownloadManager.getInstance().addRecord(path, 2, name, URL.URL_SKIN_FILE + "?name=" + Uri.encode(name));
        Bundle args = new Bundle();
        args.putString(ThemeDetailFragment.TITLE_KEY, name);
        args.putStringArrayList(ThemeDetailFragment.URL_KEY, new ArrayList<>(Arrays.asList(URL.URL_SKIN_PREVIEW + "?name=" + Uri.encode(name))));
        args.putString(ThemeDetailFragment.FILE_PATH_KEY, path);
        DynamicFragmentFactory.startPage(this, DynamicFragmentFactory.getPageUrl("ThemeDetailFragment"), args);
    }

    @Override
    protected void addInstalled() {
        String[] skins = new File(FileDownloadConfig.getSkinUnzipDstPath("")).list();
        for (int i = 0; skins != null && i < skins.length; i++) addItem(skins[i], getString(R.string.dl_installed), null);
    }
}
