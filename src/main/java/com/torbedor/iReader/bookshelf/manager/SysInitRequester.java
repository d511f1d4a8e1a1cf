/*
 * Fetches a JSON body from the given start-up url and copies its switch values and a server clock
 * offset into the shared preferences through SPHelper.
 */
package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.AppFeatureSwitch;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.JsonResult;

import org.json.JSONObject;

/**
 * Asks the server for the app's start-up settings and keeps its feature switches. On failure the
 * switches stay as last stored.
 */
public class SysInitRequester {

    public static void request(String url) {
        JsonResult.get(URL.appendURLParam(url), new JsonResult.BodyListener() {
            @Override
            public void onBody(JSONObject body) {
                // A null body writes nothing, so every stored value stays as it was.
                if (body == null) return;
                JSONObject switches = body.optJSONObject("switches");
                // Missing keys inside the switches object still overwrite the stored value with a
                // default: false for exchange_code and third_login_hidden, true for function and
                // weixin.
                if (switches != null) {
                    SPHelper.getInstance().setBoolean(AppFeatureSwitch.KEY_EXCHANGE_CODE, switches.optBoolean("exchange_code"));
                    SPHelper.getInstance().setBoolean(AppFeatureSwitch.KEY_FUNCTION, switches.optBoolean("function", true));
                    SPHelper.getInstance().setBoolean(AppFeatureSwitch.KEY_WEIXIN, switches.optBoolean("weixin", true));
                    SPHelper.getInstance().setBoolean(AppFeatureSwitch.KEY_THIRD_LOGIN_HIDDEN, switches.optBoolean("third_login_hidden"));
                }
                // Written even when switches is absent. It is server time minus local time in
                // milliseconds, kept as a string; e.g. a server 1000 ms ahead gives "1000". With
                // no time field the offset comes out near 0.
                SPHelper.getInstance().setString("server_time_offset",
                        String.valueOf(body.optLong("time", System.currentTimeMillis()) - System.currentTimeMillis()));
            }
        });
    }
}
