/*
 * The constructor registers the presenter with the FileDownloadManager singleton, so every
 * download change arrives at onDownloadChanged, which passes on only this page's skin.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;

/**
 * Hands the page the progress of its skin's download, and says so when it fails.
 */
public class ThemeDetailPresenter implements FileDownloadManager.DownloadListener {
    private final ThemeDetailFragment view;

    public ThemeDetailPresenter(ThemeDetailFragment view) {
        this.view = view;
        FileDownloadManager.getInstance().addListener(this);
    }

    @Override
    public void onDownloadChanged(FileDownloadInfor info) {
        Bundle args = view.getArguments();
        // Only a change whose file path equals the page's FILE_PATH_KEY argument reaches the page,
        // and only while it is attached.
        if (view.isAdded() && args != null && info.mDownload_INFO.filePathName.equals(args.getString(ThemeDetailFragment.FILE_PATH_KEY))) {
            view.onDownloadChanged(info);
            // The progress is handed on first; status 0 also shows the failure toast.
            if (info.mDownload_INFO.downloadStatus == 0) APP.showToast(R.string.skin_download_failed);
        }
    }
}
