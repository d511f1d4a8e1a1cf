/*
 * Adapts a JSONArray of book objects for a list view, with one text row per element showing its
 * BookName or, when that is missing, its BookId. The adapter holds a reference to the array, so
 * the count and rows follow its contents whenever the list redraws.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The auto-buy list's rows: one book each, by its name.
 */
public class AutoBuyAdapter extends BaseAdapter {
    private final Context context;
    private final JSONArray books;

    public AutoBuyAdapter(Context context, JSONArray books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject gives null for an index out of range or an element that is not an object.
        return books.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the array is not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which is why convertView can be cast
            // below; recycled rows are reused as they are.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // optString falls back to BookId when BookName is absent.
        JSONObject book = getItem(position);
        ((TextView) convertView).setText(book.optString("BookName", book.optString("BookId")));
        return convertView;
    }
}
