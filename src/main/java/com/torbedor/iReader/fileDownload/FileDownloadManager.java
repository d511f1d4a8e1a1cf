package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.DB.SPHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * The records of file downloads (fonts, skins, books), kept by file path.
 */
public class FileDownloadManager {
    private static final FileDownloadManager sInstance = new FileDownloadManager();
    static final String KEY = "file_download_records";

    public static FileDownloadManager getInstance() {
        return sInstance;
    }

    JSONObject records() {
        try {
            return new JSONObject(SPHelper.getInstance().getString(KEY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    void save(JSONObject records) {
        SPHelper.getInstance().setString(KEY, records.toString());
    }

    /** Drops the records of finished downloads whose file is gone. */
    public synchronized void checkBookAndDeleteRecord() {
        JSONObject records = records();
        for (Iterator<String> it = records.keys(); it.hasNext(); ) {
            String path = it.next();
            JSONObject record = records.optJSONObject(path);
            if (record != null && record.optInt("status") == 4 && !new File(path).exists()) it.remove();
        }
        save(records);
    }
}
