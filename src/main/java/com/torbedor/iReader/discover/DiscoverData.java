package com.torbedor.iReader.discover;

import com.torbedor.iReader.app.AppFlags;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Discover tab's rows, as the server lists them; rows marked "debug" only in the debug mode.
 */
public class DiscoverData {
    public List<LineItemData> items = new ArrayList<>();

    public static DiscoverData parse(JSONObject body) {
        DiscoverData data = new DiscoverData();
        JSONArray array = body.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (AppFlags.debugMode || !array.optJSONObject(i).optBoolean("debug")) data.items.add(LineItemData.parse(array.optJSONObject(i)));
        }
        return data;
    }
}
