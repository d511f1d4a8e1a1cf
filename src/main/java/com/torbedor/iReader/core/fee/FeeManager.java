package com.torbedor.iReader.core.fee;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.JsonResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's books that buy their next chapters by themselves (auto order), as the
 * server last told them, kept per user.
 */
public class FeeManager {
    private static final String KEY_AUTO_ORDER = "auto_order_books_";

    /** [{BookId, BookName}] of the signed-in user; null when no one is signed in. */
    public static JSONArray getAutoOrderBooks() {
        if (!Account.getInstance().isLoggedIn()) return null;
        try {
            return new JSONArray(SPHelper.getInstance().getString(KEY_AUTO_ORDER + Account.getInstance().getUserName(), "[]"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Fetches the signed-in user's list from the server and keeps it. */
    public static void syncAutoOrderBooks() {
        if (!Account.getInstance().isLoggedIn()) return;
        final String user = Account.getInstance().getUserName();
        JsonResult.get(URL.appendURLParam(URL.URL_FEE_AUTO_ORDER), new JsonResult.BodyListener() {
            @Override
            public void onBody(JSONObject body) {
                JSONArray books = body == null ? null : body.optJSONArray("books");
                if (books != null) SPHelper.getInstance().setString(KEY_AUTO_ORDER + user, books.toString());
            }
        });
    }
}
