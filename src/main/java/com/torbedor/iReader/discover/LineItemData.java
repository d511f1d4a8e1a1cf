package com.torbedor.iReader.discover;

import org.json.JSONObject;

/**
 * One Discover row: its title, icon (an address, or a drawable id), the page it opens and its
 * badge.
 */
public class LineItemData {
    public String title;
    public String icon;
    public int resId;
    public String url;
    public FocusInfo focus;

    /** A badge the server puts on the row until the user has opened it: a red point (style 3) or a text (style 4). */
    public static class FocusInfo {
        public String id;
        public String style;
        public String rightText;
        public boolean visible;
    }

    public static LineItemData parse(JSONObject json) {
        LineItemData item = new LineItemData();
        item.title = json.optString("title");
        item.icon = json.optString("icon");
        item.url = json.optString("url");
        JSONObject f = json.optJSONObject("focus");
        if (f != null) {
            item.focus = new FocusInfo();
            item.focus.id = f.optString("id");
            item.focus.style = f.optString("style");
            item.focus.rightText = f.optString("rightText");
        }
        return item;
    }
}
