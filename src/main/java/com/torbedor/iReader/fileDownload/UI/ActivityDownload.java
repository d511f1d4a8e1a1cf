/*
 * Lists rows for installed items, added by subclasses in addInstalled, then one row for each path
 * in the "downloads" intent extra. mPaths is kept at the same index as the rows, so a tap at a
 * position finds its path. The list is rebuilt on resume and on every change FileDownloadManager
 * reports, and a tap on a download row starts or pauses it there.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.app.ui.ActivityRowList;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.vellelor.iReaderFree.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The downloads at the paths of the "downloads" extra, each with its state; a tap starts or
 * pauses one (FileDownloadManager). Subclasses list what is installed above them.
 */
public class ActivityDownload extends ActivityRowList implements FileDownloadManager.DownloadListener {
    /** Each row's download path; null for an installed item. */
    protected final ArrayList<String> mPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager holds listeners weakly, so this screen is not removed from it when it
        // closes.
        FileDownloadManager.getInstance().addListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mPaths directly, so rows must be added only through addItem
                // to keep the two lists aligned.
                onRowClick(position, mPaths.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.dl_title);
    }

    protected void refresh() {
        // Both lists are cleared together so they stay aligned after the rebuild.
        mRows.clear();
        mPaths.clear();
        addInstalled();
        String[] downloads = getIntent().getStringArrayExtra("downloads");
        for (int i = 0; downloads != null && i < downloads.length; i++) {
            // The row title is the path's file name and its subtitle is the download's state.
            addItem(new File(downloads[i]).getName(), state(downloads[i]), downloads[i]);
        }
        showRows(R.string.dl_none);
    }

    protected void addInstalled() {
    }

    protected void addItem(String title, String sub, String path) {
        addRow(title, sub);
        mPaths.add(path);
    }

    /** What has become of the download at path. */
    protected String state(String path) {
        FileDownloadInfor info = FileDownloadManager.getInstance().getProperty(path);
        // Without a record, an existing file counts as done and anything else as not started.
        if (info == null) return getString(new File(path).exists() ? R.string.dl_done : R.string.dl_not_started);
        switch (info.mDownload_INFO.downloadStatus) {
            case 1:
                long total = info.mDownload_INFO.fileTotalSize;
                // Percent from bytes: 1,048,576 done of 4,194,304 gives 25. A total of 0 or less,
                // which means unknown, shows 0.
                return getString(R.string.dl_running, total > 0 ? (int) (info.mDownload_INFO.downloadSize * 100 / total) : 0);
            case 2:
                return getString(R.string.dl_paused);
            case 4:
                return getString(R.string.dl_done);
            default:
                return getString(R.string.dl_not_started);
        }
    }

    protected void onRowClick(int position, String path) {
        // Installed rows have a null path, so a tap on them does nothing.
        if (path != null) FileDownloadManager.getInstance().changeStatus(path);
    }

    @Override
    public void onDownloadChanged(FileDownloadInfor info) {
        // Every progress chunk triggers a full rebuild of the rows, unless the screen is
        // finishing.
        if (!isFinishing()) refresh();
    }
}
