package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Helpers of the book-list screens.
 */
public class BookListUtil {

    /** True when no user is logged in: the login screen opens and the action is refused. */
    public static boolean isBlocked() {
        if (Account.getInstance().isLoggedIn()) return false;
        if (APP.getCurrActivity() != null) LoginActivity.start(APP.getCurrActivity());
        return true;
    }

    public static boolean isFastDoubleClick() {
        return Util.inQuickClick();
    }

    /** What the share layer sends for a web page. */
    public static JSONObject buildShareJson(String title, String description, String url, String imageUrl) {
        try {
            return new JSONObject().put("title", title).put("content", description).put("url", url).put("imageUrl", imageUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The day of a time sent as "yyyy-MM-dd..." or as milliseconds. */
    public static String formatDate(String time) {
        if (time == null || "null".equals(time)) return "";
        if (time.matches("\\d{9,}")) return Util.getDateStr(new Date(Long.parseLong(time)));
        return time.length() > 10 ? time.substring(0, 10) : time;
    }
}
