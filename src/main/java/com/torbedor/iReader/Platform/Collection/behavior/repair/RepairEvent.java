/*
 * Builds one event as a JSON object of id, scene, topic, time and data, and gives it out as text
 * for a repair queue file.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One queued event: a map of fields or a ready data string, under a topic and scene.
 */
public class RepairEvent {
    private final JSONObject json = new JSONObject();

    public RepairEvent(String id, int scene, String topic, Map<String, String> segmentation) {
        this(id, scene, topic);
        // A map becomes a nested JSON object, while the string constructor keeps data as a plain
        // string value.
        put("data", new JSONObject(segmentation));
    }

    public RepairEvent(String id, int scene, String topic, String data) {
        this(id, scene, topic);
        put("data", data);
    }

    private RepairEvent(String id, int scene, String topic) {
        put("id", id);
        put("scene", scene);
        put("topic", topic);
        put("time", System.currentTimeMillis());
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // A JSON failure reaches the constructor's caller instead of leaving a half-built
            // event.
            throw new IllegalArgumentException(e);
        }
    }

    public String toJson() {
        return json.toString();
    }
}
