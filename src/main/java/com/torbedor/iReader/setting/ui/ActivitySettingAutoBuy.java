/*
 * Lists books that have automatic purchase enabled. onCreate calls loadAutoBuyBooks, which fetches
 * the list from FeeManager and reports the book ids in one analytics event. It then either fills
 * the ListView through AutoBuyAdapter or shows the empty view.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.tools.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySettingAutoBuy extends ActivityBase {

    private View emptyView ;
    private ListView bookList ;
    private View headerView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.R);
        headerView = findViewById(R.id.vf) ;

        loadAutoBuyBooks();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.xr);
    }

    private void loadAutoBuyBooks() {
        bookList = findViewById(R.id.bt);
        emptyView = findViewById(R.id.se);
        JSONArray array = FeeManager.getAutoOrderBooks();

        ArrayMap<String, String> autBuyMap = new ArrayMap<>();
        // Collects the BookId values as one comma-separated string: ids 12 and 34 give "12,34",
        // since only items after the first get a leading comma.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String bookId = jsonObject.optString("BookId");
                    if (i != 0) {
                        bookId = "," + bookId;
                    }

                    stringBuilder.append(bookId);

                }
            }
        } catch (Exception e) {
        }
        autBuyMap.put("bid", stringBuilder.toString());
        BEvent.event("autBuy", autBuyMap);

        // The list is shown only when at least one book exists; otherwise the empty view takes its
        // place.
        if (array != null && array.length() > 0) {
            bookList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            bookList.setAdapter(new AutoBuyAdapter(this, array));

        } else {
            bookList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.W, R.anim.X);
    }
}
