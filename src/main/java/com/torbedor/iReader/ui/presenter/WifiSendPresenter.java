package com.torbedor.iReader.ui.presenter;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;
import com.torbedor.net.HttpClient;
import com.torbedor.net.JsonResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi send list: files handed to sendFiles(), sent one after another to the Wi-Fi upload
 * address, the open list screen shown each one's progress and state (1 sending, 4 failed,
 * 5 sent). A failure stops the sending until the user has seen its error.
 */
public class WifiSendPresenter {
    private static final List<FileIndexItem> UPLOADS = new ArrayList<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static WifiSendPresenter shown;
    private static boolean sending;
    private final WifiSendlistFragment view;

    public WifiSendPresenter(WifiSendlistFragment view) {
        this.view = view;
        view.getHandler().post(new Runnable() {
            @Override
            public void run() {
                shown = WifiSendPresenter.this;
                WifiSendPresenter.this.view.setItems(UPLOADS);
            }
        });
    }

    /** The send list's item of the file at path, or null. */
    public static FileIndexItem find(String path) {
        for (FileIndexItem item : UPLOADS) if (item.mFilePath.equals(path)) return item;
        return null;
    }

    /** Adds the files at the paths to the list (once each) and sends what waits. */
    public void sendFiles(List<String> paths) {
        for (String path : paths) {
            FileIndexItem item = find(path);
            if (item == null) {
                UPLOADS.add(item = new FileIndexItem());
                item.updateFile(new File(path));
            }
            item.mUploadStatus = 0;
            item.mUploadSize = 0;
            item.mTotalSize = item.mFileSize;
        }
        if (shown != null && shown.view.isAdded()) shown.view.setItems(UPLOADS);
        sendNext();
    }

    private static void sendNext() {
        if (sending) return;
        for (final FileIndexItem item : UPLOADS) {
            if (item.mUploadStatus != 0) continue;
            sending = true;
            item.mUploadStatus = 1;
            push(item, false, null);
            HttpClient.execute(new Runnable() {
                @Override
                public void run() {
                    final String error = upload(item);
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            sending = false;
                            item.mUploadStatus = error == null ? 5 : 4;
                            item.mIsInServer = error == null;
                            push(item, false, error);
                            if (error == null) sendNext();
                        }
                    });
                }
            });
            return;
        }
    }

    /** Shows the item's progress, or its state with the error, on the open list. */
    private static void push(FileIndexItem item, boolean progress, String error) {
        if (shown == null || !shown.view.isAdded()) return;
        if (progress) {
            shown.view.updateProgress(item);
            return;
        }
        shown.view.updateStatus(item);
        if (error != null) shown.view.showErrorDialog(new File(item.mFileName).getName() + ": " + error);
    }

    /** Sends the file, telling its progress; null when it arrived, else the error. */
    private static String upload(final FileIndexItem item) {
        try {
            File file = new File(item.mFilePath);
            HttpURLConnection conn = (HttpURLConnection) new java.net.URL(URL.appendURLParam(URL.URL_WIFI_UPLOAD)
                    + "&name=" + Uri.encode(file.getName())).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    item.mUploadSize += n;
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            push(item, true, null);
                        }
                    });
                }
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                body = new String(HttpClient.readAll(in), "UTF-8");
            }
            return JsonResult.ok(HttpClient.EVENT_STRING, body) != null ? null : body;
        } catch (Exception e) {
            return e.toString();
        }
    }

    /** The user has seen the error: the rest is sent. */
    public void handleErrorConfirm() {
        sendNext();
    }

    /** Empties the list; a file being sent still arrives. */
    public void clearUploadList() {
        UPLOADS.clear();
        view.setItems(UPLOADS);
    }
}
