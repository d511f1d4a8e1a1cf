/*
 * Loads a plug-in in two chained steps: download, then install. The constructor posts a download
 * through the page's handler. The HTTP listener moves to install when the file event arrives.
 * Install unpacks the zip, saved in the download folder under the plug-in id, into the plug-ins
 * folder. Each step first checks that the page is still added, so a callback that arrives after
 * the page closed does nothing. A failed step offers a retry that names that step, and retry
 * starts again from that point.
 */
package com.torbedor.iReader.ui.presenter;

import android.app.Activity;
import android.net.Uri;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.dync.DynamicFragmentFactory;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.vellelor.iReaderFree.R;

/**
 * Loads the plug-in of the page at the "url" argument ("[scheme://]pluginId/page"): downloads
 * its package, then unpacks it into the plug-ins folder. A failed step can be retried; when
 * done, the page asked for opens and this one closes with RESULT_OK.
 */
public class LoadPluginPresenter {
    static final String DOWNLOAD = "download";
    static final String INSTALL = "install";
    private final LoadPluginFragment view;

    public LoadPluginPresenter(LoadPluginFragment view) {
        this.view = view;
        // Posted rather than run at once, so the download starts only after the constructor has
        // returned and the handler's queue reaches it.
        view.getHandler().post(new Runnable() {
            @Override
            public void run() {
                retry(DOWNLOAD);
            }
        });
    }

    private String pluginId() {
        String url = view.getArguments().getString("url", "");
        url = url.substring(url.indexOf("://") < 0 ? 0 : url.indexOf("://") + 3);
        return url.indexOf('/') < 0 ? url : url.substring(0, url.indexOf('/'));
    }

    /** Runs the step (download or install) and those after it. */
    public void retry(String action) {
        if (!view.isAdded()) return;
        final String id = pluginId();
        final String file = FileDownloadConfig.getDownloadFullPath(id + ".zip");
        if (INSTALL.equals(action)) {
            view.setProgressText(APP.getString(R.string.plugin_installing));
            if (FILE.unzip(file, Plug_Manifest.getPluginDir() + id)) {
                String url = view.getArguments().getString("url", "");
                if (Uri.parse(url).getLastPathSegment() != null) DynamicFragmentFactory.startPage(view.getActivity(), url, null);
                view.setResult(Activity.RESULT_OK, null);
                view.finish();
            } else {
                view.showRetry(INSTALL);
            }
            return;
        }
        view.setProgressText(APP.getString(R.string.plugin_downloading));
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                if (!view.isAdded()) return;
                // Any event other than EVENT_FILE offers the download again.
                if (event == HttpChannel.EVENT_FILE) retry(INSTALL);
                else view.showRetry(DOWNLOAD);
            }
        });
        channel.downloadFile(URL.URL_PLUGIN_DOWNLOAD + "?id=" + Uri.encode(id), file);
    }
}
