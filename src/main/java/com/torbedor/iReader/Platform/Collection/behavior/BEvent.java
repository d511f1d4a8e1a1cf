/*
 * Builds each analytics event as a JSON object with an id and a time, and queues it in memory. The
 * queue is sent in one request once twenty events wait, at once for a real-time event, or whenever
 * upload is called. A failed batch is handed to the repair controller under REPAIR_TOPIC. Repair
 * queues are kept per EventConfig, and trigUploadTimer runs their uploads on one background
 * handler thread that post creates and re-creates as needed.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Collection.behavior.repair.RepairEventQueue;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.JsonResult;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.RealTimeTopics;

/**
 * Analytics. Events are queued and uploaded together (at once for real-time ones); a batch whose
 * upload fails goes to the real-time repair queue, which sends it again later. Queue work runs on
 * the event thread.
 */
public class BEvent {
    private static final int UPLOAD_SIZE = 20;
    private static final JSONArray queue = new JSONArray();
    /**
     * Keyed by the config object itself, since EventConfig defines no equality of its own, so a
     * lookup needs the same instance that was registered.
     */
    private static final Map<EventConfig, RepairEventQueue> eventQueues = new HashMap<>();
    private static Handler handler;
    private static RealTimeRepairController repair;

    public static Context getAppContext() {
        return APP.getAppContext();
    }

    public static void event(String id) {
        event(id, (String) null);
    }

    public static void event(String id, String value) {
        JSONObject e = create(id);
        put(e, "value", value);
        add(e, false);
    }

    public static void event(String id, Map<String, String> params) {
        JSONObject e = create(id);
        put(e, "params", new JSONObject(params));
        add(e, false);
    }

    public static void showEvent(Map<String, String> map, boolean realTime, Object tag) {
        behavior("show", map, realTime, tag);
    }

    public static void clickEvent(Map<String, String> map, boolean realTime, Object tag) {
        behavior("click", map, realTime, tag);
    }

    private static void behavior(String type, Map<String, String> map, boolean realTime, Object tag) {
        JSONObject e = create(type);
        put(e, "params", new JSONObject(map));
        // The tag is stored as its text; for example, an Integer 5 becomes "5".
        if (tag != null) put(e, "tag", String.valueOf(tag));
        add(e, realTime);
    }

    private static JSONObject create(String id) {
        JSONObject e = new JSONObject();
        put(e, "id", id);
        put(e, "time", System.currentTimeMillis());
        return e;
    }

    private static void put(JSONObject e, String key, Object value) {
        try {
            // putOpt leaves out a null value, so event(id) makes an event with no value key.
            e.putOpt(key, value);
        } catch (JSONException ignored) {
        }
    }

    private static void add(JSONObject e, boolean realTime) {
        boolean send;
        synchronized (queue) {
            queue.put(e);
            // The decision is made under the lock but the upload runs after it, so no network work
            // holds the queue; for example, the twentieth queued event gives length 20 and starts
            // an upload.
            send = realTime || queue.length() >= UPLOAD_SIZE;
        }
        if (send) upload();
    }

    /** Runs the work on the event thread (a new one when the last one has quit). */
    public static synchronized void post(Runnable runnable) {
        // post returns false once the thread's looper has quit, and then a fresh thread and
        // handler take the work.
        if (handler == null || !handler.post(runnable)) {
            HandlerThread thread = new HandlerThread("bevent");
            thread.start();
            handler = new Handler(thread.getLooper());
            handler.post(runnable);
        }
    }

    public static void addEventQueue(EventConfig config, RepairEventQueue eventQueue) {
        synchronized (eventQueues) {
            eventQueues.put(config, eventQueue);
        }
    }

    public static void addConfigs(EventConfig config) {
        synchronized (eventQueues) {
            if (!eventQueues.containsKey(config)) eventQueues.put(config, new RepairEventQueue(config));
        }
    }

    /** Uploads the config's queue count times, the first after delay ms, on the event thread. */
    public static void trigUploadTimer(final long delay, final int count, final EventConfig config) {
        final RepairEventQueue eventQueue;
        synchronized (eventQueues) {
            eventQueue = eventQueues.get(config);
        }
        // A config with no registered queue, or a count down to zero, ends the chain.
        if (eventQueue == null || count <= 0) return;
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sleep holds the event thread, so other posted work waits behind it; an
                    // interrupt ends the chain without uploading.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    return;
                }
                eventQueue.upload();
                // Each round posts the next one, so count 3 with delay 1000 gives three uploads,
                // each after about a second's wait.
                trigUploadTimer(delay, count - 1, config);
            }
        });
    }

    static synchronized RealTimeRepairController repair() {
        // Made on first use; this static synchronized method shares BEvent's class lock with post.
        if (repair == null) repair = new RealTimeRepairController();
        return repair;
    }

    /** Sends every queued event in one request; a failed batch goes to the repair queue. */
    public static void upload() {
        final JSONArray batch = new JSONArray();
        synchronized (queue) {
            // The batch is copied and the queue emptied under one lock, so events added while the
            // request runs wait for the next upload.
            for (int i = 0; i < queue.length(); i++) batch.put(queue.opt(i));
            while (queue.length() > 0) queue.remove(0);
        }
        if (batch.length() == 0) return;
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                // A null from JsonResult.ok is taken as failure, and the whole batch text is
                // passed on to be sent later.
                if (JsonResult.ok(event, data) == null) {
                    repair().postEventData(RealTimeTopics.REPAIR_TOPIC, batch.toString());
                }
            }
        });
        channel.postUrlString(URL.appendURLParam(URL.URL_EVENT_UPLOAD), "events=" + Uri.encode(batch.toString()));
    }

    /** Sends the queued events and again those whose upload failed before. */
    public static void uploadAll() {
        upload();
        repair().triggerUpload();
    }
}
