package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The base of the screens that show a title bar over a list of two-line rows ("title"
 * and "sub"), with a line in place of the list while it is empty.
 */
public abstract class ActivityRowList extends ActivityBase {
    protected LinearLayout mRoot;
    protected ListView mListView;
    protected TextView mEmptyView;
    protected final ArrayList<Map<String, String>> mRows = new ArrayList<>();
    private SimpleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(getResources().getColor(R.color.content_bg));
        if (isTransparentStatusBarAble()) mRoot.setPadding(0, Util.getStatusBarHeight(), 0, 0);
        ZYToolbar toolbar = new ZYToolbar(this);
        toolbar.setId(R.id.public_title);
        mRoot.addView(toolbar);
        mEmptyView = new TextView(this);
        mEmptyView.setId(R.id.list_empty);
        int pad = Util.dipToPixel(this, 24f);
        mEmptyView.setPadding(pad, pad, pad, pad);
        mEmptyView.setVisibility(View.GONE);
        mRoot.addView(mEmptyView);
        mListView = new ListView(this);
        mListView.setId(R.id.list_rows);
        mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2, new String[]{"title", "sub"},
                new int[]{android.R.id.text1, android.R.id.text2});
        mListView.setAdapter(mAdapter);
        mRoot.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(mRoot);
    }

    /** Adds a row of the title and the line under it. */
    protected void addRow(String title, String sub) {
        Map<String, String> row = new HashMap<>();
        row.put("title", title);
        row.put("sub", sub);
        mRows.add(row);
    }

    /** Shows the rows; with none, the empty line says emptyText. */
    protected void showRows(int emptyText) {
        mAdapter.notifyDataSetChanged();
        mEmptyView.setText(emptyText);
        mEmptyView.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The server's answer (code 0 is success); null when the request failed, after a toast. */
    protected static JSONObject answer(int event, Object data) {
        try {
            if (event == 5) return new JSONObject((String) data);
        } catch (Exception e) {
            // not an answer
        }
        APP.showToast(R.string.gk);
        return null;
    }
}
