/*
 * Stores each event as its own file in the config's folder and sends all stored files to the
 * real-time endpoint in one request, with the config's topic and scene. A file is deleted only
 * after the server accepts the batch, so events from a failed upload stay for a later one.
 * addEvent can start that upload itself through BEvent's timer once the folder holds cacheSize
 * files. That needs this queue to be registered in BEvent under the same config.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.net.Uri;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.JsonResult;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Events kept one file each in the config's folder until an upload of them succeeds.
 */
public class RepairEventQueue {
    private final EventConfig config;
    private int seq;

    public RepairEventQueue(EventConfig config) {
        this.config = config;
    }

    public synchronized void addEvent(RepairEvent event) {
        // The counter keeps names apart when two events arrive in the same millisecond, as
        // T-3.json and T-4.json.
        File file = new File(config.logPath, System.currentTimeMillis() + "-" + (seq++) + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(event.toJson().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return;
        }
        // The count covers every entry in the folder; with cacheSize 10, the tenth file asks for
        // one upload after delayTime.
        if (config.cacheSize > 0 && count() >= config.cacheSize) {
            com.torbedor.iReader.Platform.Collection.behavior.BEvent.trigUploadTimer(config.delayTime, 1, config);
        }
    }

    private int count() {
        String[] names = new File(config.logPath).list();
        return names == null ? 0 : names.length;
    }

    /** Sends every kept event in one request; the files go once the server took them. */
    public synchronized void upload() {
        File[] files = new File(config.logPath).listFiles();
        if (files == null || files.length == 0) return;
        final List<File> sent = new ArrayList<>();
        JSONArray events = new JSONArray();
        for (File f : files) {
            try {
                events.put(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
                sent.add(f);
            } catch (Exception e) {
                // A file that cannot be read as a JSON object is deleted at once and left out of
                // the batch.
                f.delete();
            }
        }
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                boolean ok = JsonResult.ok(event, data) != null;
                if (ok) {
                    // Only the files read into this batch are removed; files written while the
                    // request ran stay for the next upload.
                    for (File f : sent) f.delete();
                }
                if (config.uploadListener != null) {
                    if (ok) config.uploadListener.onSuccess();
                    else config.uploadListener.onFail();
                }
            }
        });
        String url = Uri.parse(URL.appendURLParam(URL.URL_EVENT_REALTIME)).buildUpon()
                .appendQueryParameter("topic", config.topic)
                .appendQueryParameter("scene", String.valueOf(config.scene)).build().toString();
        channel.postUrlString(url, "events=" + Uri.encode(events.toString()));
    }
}
