package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics: events are queued and uploaded to the server together.
 */
public class BEvent {
    private static final int UPLOAD_SIZE = 20;
    private static final JSONArray queue = new JSONArray();

    public static void event(String id) {
        event(id, (String) null);
    }

    public static void event(String id, String value) {
        try {
            JSONObject e = new JSONObject();
            e.put("id", id);
            if (value != null) e.put("value", value);
            e.put("time", System.currentTimeMillis());
            add(e);
        } catch (JSONException ignored) {
        }
    }

    private static void add(JSONObject e) {
        boolean full;
        synchronized (queue) {
            queue.put(e);
            full = queue.length() >= UPLOAD_SIZE;
        }
        if (full) upload();
    }

    /** Sends every queued event in one request; a failed upload puts them back in the queue. */
    public static void upload() {
        final JSONArray batch = new JSONArray();
        synchronized (queue) {
            for (int i = 0; i < queue.length(); i++) batch.put(queue.opt(i));
            while (queue.length() > 0) queue.remove(0);
        }
        if (batch.length() == 0) return;
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new com.torbedor.net.OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                if (event == HttpChannel.EVENT_ERROR) {
                    synchronized (queue) {
                        for (int i = 0; i < batch.length(); i++) queue.put(batch.opt(i));
                    }
                }
            }
        });
        channel.postUrlString(URL.appendURLParam(URL.URL_EVENT_UPLOAD), "events=" + android.net.Uri.encode(batch.toString()));
    }
}
