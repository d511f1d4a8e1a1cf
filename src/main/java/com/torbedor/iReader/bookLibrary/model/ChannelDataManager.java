package com.torbedor.iReader.bookLibrary.model;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.JsonResult;
import com.torbedor.net.OnHttpEventListener;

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
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                JSONObject body = JsonResult.body(event, data);
                if (body == null) return;
                SPHelper.getInstance().setString(KEY_DATA, body.toString());
                if (SPHelper.getInstance().getString(KEY_MAIN, "").isEmpty()) {
                    SPHelper.getInstance().setString(KEY_MAIN, body.optString("main"));
                }
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_CHANNEL_LIST));
    }
}
