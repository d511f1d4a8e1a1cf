/*
 * Asks BookListRequest for the user's lists, keeps the JSON array in mLists and shows one row per
 * list: its name, then a line built from its count, fav_num and like. Rows and mLists are rebuilt
 * together, so a row's position indexes its list, and a tap hands that list's id to
 * BookListNavigator as a screen that returns a result. sNeedRefresh is static, so any code can set
 * it; onResume then reloads once.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.Entrance.BookListNavigator;
import com.torbedor.iReader.app.ui.ActivityRowList;
import com.torbedor.iReader.online.ui.booklist.detail.BookListRequest;
import com.torbedor.net.NetCallback;
import com.vellelor.iReaderFree.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's own book lists; a tap opens one. When a list was liked, favourited or changed
 * meanwhile (sNeedRefresh), the lists load again as the screen comes back.
 */
public class ActivityMyBookList extends ActivityRowList {
    /**
     * Static, so it is shared by every instance and holds its value while this screen is not
     * running.
     */
    public static boolean sNeedRefresh = false;
    private JSONArray mLists = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookListNavigator.startOnlineForResult(ActivityMyBookList.this, mLists.optJSONObject(position).optString("id"));
            }
        });
        load();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.bl_my_lists);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sNeedRefresh) {
            // The flag is cleared before the request, so one set causes a single reload even if
            // the screen resumes again before the answer.
            sNeedRefresh = false;
            load();
        }
    }

    private void load() {
        new BookListRequest().requestMyBookLists(new NetCallback() {
            @Override
            public void onResult(int event, Object data) {
                JSONObject json = answer(event, data);
                // A failed or empty answer keeps the rows already shown.
                if (json == null || json.optJSONArray("body") == null) return;
                mLists = json.optJSONArray("body");
                // Cleared first, so a reload replaces the rows instead of appending to them.
                mRows.clear();
                for (int i = 0; i < mLists.length(); i++) {
                    JSONObject list = mLists.optJSONObject(i);
                    addRow(list.optString("name"), getString(R.string.bl_my_list_line, list.optInt("count"), list.optInt("fav_num"), list.optInt("like")));
                }
                showRows(R.string.bl_no_lists);
            }
        });
    }
}
