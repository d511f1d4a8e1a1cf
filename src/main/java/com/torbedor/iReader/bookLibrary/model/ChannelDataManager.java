package com.torbedor.iReader.bookLibrary.model;

import android.net.Uri;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.JsonResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import codec.ChannelJsonCodec;

/**
 * The book-store channels (mine, more, activity), fetched from the server and kept.
 */
public class ChannelDataManager {
    private static final ChannelDataManager sInstance = new ChannelDataManager();
    static final String KEY_DATA = "channel_data";
    static final String KEY_MAIN = "channel_main";
    static final String[] KEYS = {"channel_my", "channel_more", "channel_activity"};
    /** The user has not reordered the channels; then the server may keep changing their order. */
    public static boolean keepDefaultOrder = true;

    public static ChannelDataManager getInstance() {
        return sInstance;
    }

    /** Fetches the channels; likes (the kinds chosen in the first-run guide) picks them anew, null keeps the stored main one. */
    public void load(final String likes) {
        String url = URL.URL_CHANNEL_LIST + (likes == null ? "" : "?likes=" + Uri.encode(likes));
        JsonResult.get(URL.appendURLParam(url), new JsonResult.BodyListener() {
            @Override
            public void onBody(JSONObject body) {
                if (body == null) return;
                SPHelper.getInstance().setString(KEY_DATA, body.toString());
                if (likes != null || SPHelper.getInstance().getString(KEY_MAIN, "").isEmpty()) {
                    SPHelper.getInstance().setString(KEY_MAIN, body.optString("main"));
                }
            }
        });
    }

    /** The kept lists under channel_my, channel_more and channel_activity; each is there, maybe empty. */
    public Map<String, ArrayList<Channel>> getChannelMap() {
        JSONObject data;
        try {
            data = new JSONObject(SPHelper.getInstance().getString(KEY_DATA, "{}"));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        Map<String, ArrayList<Channel>> map = new HashMap<>();
        for (String key : KEYS) map.put(key, ChannelJsonCodec.jsonToChannels(data.optJSONArray(key)));
        return map;
    }

    public String getMainChannelId() {
        return SPHelper.getInstance().getString(KEY_MAIN, "");
    }

    public void setMainChannelId(String id) {
        SPHelper.getInstance().setString(KEY_MAIN, id);
    }

    /** Keeps the lists as the user left them and posts them to the server. */
    public void saveChannelList(ChannelListJsonBean bean) {
        try {
            JSONObject data = new JSONObject();
            data.put("main", getMainChannelId());
            data.put(KEYS[0], new JSONArray(bean.userChannels));
            data.put(KEYS[1], new JSONArray(bean.moreChannels));
            data.put(KEYS[2], new JSONArray(bean.activityChannels));
            SPHelper.getInstance().setString(KEY_DATA, data.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String form = "user=" + Uri.encode(bean.userChannels) + "&ids=" + Uri.encode(bean.channelIds)
                + "&more=" + Uri.encode(bean.moreChannels) + "&activity=" + Uri.encode(bean.activityChannels)
                + "&garbage=" + Uri.encode(bean.activityGarbage) + "&timestamp=" + bean.timestamp + "&keep_default=" + keepDefaultOrder;
        new HttpChannel().postUrlString(URL.appendURLParam(URL.URL_CHANNEL_SAVE), form);
    }
}
