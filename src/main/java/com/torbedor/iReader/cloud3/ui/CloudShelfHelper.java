package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.JsonResult;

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
        JsonResult.get(URL.appendURLParam(URL.URL_CLOUD_SHELF), new JsonResult.BodyListener() {
            @Override
            public void onBody(JSONObject body) {
                JSONArray books = body == null ? null : body.optJSONArray("books");
                if (books != null) SPHelper.getInstance().setString(KEY, books.toString());
            }
        });
    }
}
