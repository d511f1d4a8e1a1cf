package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.JsonResult;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps a copy of the user's cloud shelf (the books kept on the server).
 */
public class CloudShelfHelper {
    public static final String KEY = "cloud_shelf";

    /** clear: there is no account, so no cloud shelf; else the copy is fetched anew. */
    public static void refresh(boolean clear) {
        if (clear) {
            SPHelper.getInstance().setString(KEY, "[]");
            return;
        }
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                JSONObject body = JsonResult.body(event, data);
                JSONArray books = body == null ? null : body.optJSONArray("books");
                if (books != null) SPHelper.getInstance().setString(KEY, books.toString());
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_CLOUD_SHELF));
    }
}
