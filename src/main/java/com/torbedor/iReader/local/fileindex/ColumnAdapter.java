/*
 * Turns a list of strings into centered TextView cells with fixed colors and a 44dp minimum height
 * for the column grid dialog, reusing a cell the grid hands back.
 */
package com.torbedor.iReader.local.fileindex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

import java.util.List;

/**
 * The cells of the column grid: one section title each.
 */
public class ColumnAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> titles;

    public ColumnAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    /**
     * The position doubles as the id, since the titles carry no id of their own.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only creates TextViews; every style is set again, so
        // a reused cell looks like a new one.
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight(Util.dipToPixel(context, 44f));
        cell.setBackgroundColor(0xFFE6ECF2);
        cell.setTextColor(0xFF222222);
        cell.setText(getItem(position));
        return cell;
    }
}
