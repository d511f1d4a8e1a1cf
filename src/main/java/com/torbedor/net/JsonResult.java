package com.torbedor.net;

import org.json.JSONObject;

/**
 * The servers' answer form {"code": 0, "msg": "...", "body": ...}.
 */
public class JsonResult {

    /** The whole answer of a successful (code 0) request, or null. */
    public static JSONObject ok(int event, Object data) {
        if (event != HttpClient.EVENT_STRING) return null;
        try {
            JSONObject json = new JSONObject((String) data);
            return json.optInt("code", -1) == 0 ? json : null;
        } catch (Exception e) {
            return null;
        }
    }

    public interface BodyListener {
        /** The body of a successful answer; null when the request or the answer failed. */
        void onBody(JSONObject body);
    }

    /** GETs the url and hands the answer's body to the listener on the main thread. */
    public static void get(String url, final BodyListener listener) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                listener.onBody(body(event, data));
            }
        });
        channel.getUrlString(url);
    }

    /** The body object of a successful answer, or null. */
    public static JSONObject body(int event, Object data) {
        JSONObject json = ok(event, data);
        return json == null ? null : json.optJSONObject("body");
    }
}
