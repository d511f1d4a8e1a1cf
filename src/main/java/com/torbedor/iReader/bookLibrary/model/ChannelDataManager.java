package com.torbedor.iReader.bookLibrary.model;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.JsonResult;

import org.json.JSONObject;

/**
 * The book-store channels (mine, more, activity), fetched from the server and kept.
 */
public class ChannelDataManager {
    private static final ChannelDataManager sInstance = new ChannelDataManager();
    static final String KEY_DATA = "channel_data";
    static final String KEY_MAIN = "channel_main";

    public static ChannelDataManager getInstance() {
        return sInstance;
    }

    /** Fetches the channels; mainChannelId is the channel to select, null keeps the stored one. */
    public void load(String mainChannelId) {
        if (mainChannelId != null) SPHelper.getInstance().setString(KEY_MAIN, mainChannelId);
        JsonResult.get(URL.appendURLParam(URL.URL_CHANNEL_LIST), new JsonResult.BodyListener() {
            @Override
            public void onBody(JSONObject body) {
                if (body == null) return;
                SPHelper.getInstance().setString(KEY_DATA, body.toString());
                if (SPHelper.getInstance().getString(KEY_MAIN, "").isEmpty()) {
                    SPHelper.getInstance().setString(KEY_MAIN, body.optString("main"));
                }
            }
        });
    }
}
