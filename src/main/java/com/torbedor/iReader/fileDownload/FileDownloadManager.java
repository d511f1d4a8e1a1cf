/*
 * Keeps every file download as a JSON record, keyed by file path, inside one preferences string,
 * and runs transfers through HttpClient.execute. addRecord creates a record and changeStatus
 * starts or stops a transfer. While it copies, the worker reports progress through update, which
 * saves the record and posts a snapshot to the listeners on the main thread. The running set is
 * the flag shared between a tap and the worker: removing a path makes the copy loop stop. A
 * finished type 2 file is unzipped into its skin folder, and a failed unzip sets it back to not
 * started.
 */
package com.torbedor.iReader.fileDownload;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import com.torbedor.net.HttpClient;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The records of file downloads (fonts, skins, books), kept by file path: {type, name, url,
 * status, total, done}. Runs the downloads; a finished skin (type 2) is unpacked into its folder.
 */
public class FileDownloadManager {
    private static final FileDownloadManager sInstance = new FileDownloadManager();
    static final String KEY = "file_download_records";
    /**
     * Paths whose transfer is under way. A path leaves the set when it is paused or when its
     * worker ends.
     */
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Backed by a WeakHashMap, so a listener no longer referenced elsewhere drops out without a
     * remove call.
     */
    private final Set<DownloadListener> listeners = Collections.newSetFromMap(new WeakHashMap<DownloadListener, Boolean>());

    /** Hears every change of a download, on the main thread. Held weakly. */
    public interface DownloadListener {
        void onDownloadChanged(FileDownloadInfor info);
    }

    public static FileDownloadManager getInstance() {
        return sInstance;
    }

    /**
     * Reads the whole record map on every call. A missing or unparsable string yields an empty
     * map, so callers never get null.
     */
    JSONObject records() {
        try {
            return new JSONObject(SPHelper.getInstance().getString(KEY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Writes the whole map back. The read, change and save sequences that call this run inside
     * synchronized methods of the manager.
     */
    void save(JSONObject records) {
        SPHelper.getInstance().setString(KEY, records.toString());
    }

    /** Drops the records of finished downloads whose file is gone. */
    public synchronized void checkBookAndDeleteRecord() {
        JSONObject records = records();
        // Only records marked done (status 4) are dropped, and only when nothing exists at their
        // path; paused or failed downloads stay.
        for (Iterator<String> it = records.keys(); it.hasNext(); ) {
            String path = it.next();
            JSONObject record = records.optJSONObject(path);
            if (record != null && record.optInt("status") == 4 && !new File(path).exists()) it.remove();
        }
        save(records);
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    /** The download of the file at path, or null when there is no record of it. */
    public synchronized FileDownloadInfor getProperty(String path) {
        // A null path returns null without reading the store.
        JSONObject r = path == null ? null : records().optJSONObject(path);
        return r == null ? null : toInfo(path, r);
    }

    private static FileDownloadInfor toInfo(String path, JSONObject r) {
        // Type, url, name and total come from the record, and the name is passed as the file name
        // too. The remaining arguments are given empty or null values.
        FileDownloadInfor info = new FileDownloadInfor(r.optInt("type"), path, 0, r.optString("url"), null, r.optString("name"),
                "", "", null, null, r.optLong("total"), r.optString("name"), false, null, "", null);
        info.mDownload_INFO.downloadStatus = r.optInt("status");
        info.mDownload_INFO.downloadSize = r.optLong("done");
        return info;
    }

    /**
     * Expects a record to exist at path. It overwrites status, total and done, saves the map, and
     * delivers the record, as a FileDownloadInfor, to the listeners.
     */
    private synchronized void update(String path, int status, long total, long done) {
        JSONObject records = records();
        JSONObject r = records.optJSONObject(path);
        try {
            r.put("status", status).put("total", total).put("done", done);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save(records);
        final FileDownloadInfor info = toInfo(path, r);
        // Listeners are called on the main looper whichever thread made the change. The loop walks
        // an array copy of the set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listeners.toArray(new DownloadListener[0])) l.onDownloadChanged(info);
            }
        });
    }

    /** Keeps a record of the file at path to download from url, unless there is one. */
    public synchronized void addRecord(String path, int type, String name, String url) {
        JSONObject records = records();
        // An existing record is kept as it is, so a repeated call never resets its progress or
        // changes its url.
        if (records.has(path)) return;
        try {
            records.put(path, new JSONObject().put("type", type).put("name", name).put("url", url));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save(records);
    }

    /** Starts the download of the file at path, or pauses it while it runs; a restart begins anew. */
    public void changeStatus(final String path) {
        final FileDownloadInfor info = getProperty(path);
        if (info == null) return;
        // If the path was running, removing it is the whole pause: the worker's loop finds it
        // missing and ends with status 2.
        if (running.remove(path)) return;
        running.add(path);
        // Marks the record running with 0 done before the worker starts, because every start
        // writes the file from its first byte.
        update(path, 1, info.mDownload_INFO.fileTotalSize, 0);
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                long total = 0, done = 0;
                int status = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new java.net.URL(info.mDownload_INFO.downloadURL).openConnection();
                    // getContentLength returns -1 when the server sends no length. The total then
                    // stays unknown, and the progress code treats a total of 0 or less as no
                    // progress.
                    total = conn.getContentLength();
                    File file = new File(path);
                    // Creates the missing folders so that opening the output stream on a new path
                    // succeeds.
                    file.getParentFile().mkdirs();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[4096];
                        int n;
                        // The running check comes before each read, so after a pause no further
                        // chunk is read. Every chunk saves the whole record map and posts to the
                        // listeners.
                        while (running.contains(path) && (n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            update(path, 1, total, done);
                        }
                    }
                    // Leaving the loop with the path gone from running means a pause (2);
                    // otherwise the stream ended and the file is done (4).
                    status = !running.contains(path) ? 2 : 4;
                    // For a skin, the zip is unpacked into the folder named by the display name,
                    // and a failed unzip counts as a failure (0).
                    if (status == 4 && records().optJSONObject(path).optInt("type") == 2
                            && !FILE.unzip(path, FileDownloadConfig.getSkinUnzipDstPath(info.mShowName))) status = 0;
                } catch (Exception e) {
                    // Any failure in the connection, the copy or the unzip ends as not started.
                    status = 0;
                }
                // Removed before the final update, so a tap after the listeners hear the end
                // starts a new download rather than pausing.
                running.remove(path);
                // A failure resets done to 0, while a pause keeps the bytes counted so far.
                update(path, status, total, status == 0 ? 0 : done);
            }
        });
    }
}
