package com.torbedor.net;

import org.json.JSONObject;

/**
 * The servers' answer form {"code": 0, "msg": "...", "body": ...}.
 */
public class JsonResult {

    /** The body of a successful (code 0) answer, or null for an error event or any other code. */
    public static JSONObject body(int event, Object data) {
        if (event != HttpClient.EVENT_STRING) return null;
        try {
            JSONObject json = new JSONObject((String) data);
            return json.optInt("code", -1) == 0 ? json.optJSONObject("body") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
