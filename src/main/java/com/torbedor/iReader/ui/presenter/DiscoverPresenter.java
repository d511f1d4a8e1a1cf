package com.torbedor.iReader.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.discover.DiscoverData;
import com.torbedor.iReader.discover.LineItemData;
import com.torbedor.iReader.Entrance.WebNavigator;
import com.torbedor.iReader.ui.fragment.DiscoverFragment;
import com.torbedor.net.JsonResult;

import org.json.JSONObject;

/**
 * The Discover tab's logic: the rows the server lists (again each time the tab comes back), the
 * badges the user has not opened yet, and the page a row opens (its address: a web page, a
 * page:// or a plugin:// page).
 */
public class DiscoverPresenter extends FragmentPresenter<DiscoverFragment> {
    public DiscoverPresenter(DiscoverFragment view) {
        super(view);
    }

    @Override
    public void onResume() {
        load();
    }

    private void load() {
        JsonResult.get(URL.appendURLParam(URL.URL_DISCOVER), new JsonResult.BodyListener() {
            @Override
            public void onBody(JSONObject body) {
                if (body != null && mView.isAdded()) mView.showItems(DiscoverData.parse(body));
            }
        });
    }

    /** The key under which the row's badge is marked as seen; empty when the row has none. */
    public String getFocusKey(LineItemData item) {
        return item.focus == null || TextUtils.isEmpty(item.focus.id) ? "" : "discover_focus_" + item.focus.id;
    }

    /** Whether the badge still shows: the user has not opened its row yet. */
    public boolean checkFocus(String key, LineItemData.FocusInfo focus) {
        return !SPHelper.getInstance().getBoolean(key, false);
    }

    public void onItemClick(LineItemData item) {
        String key = getFocusKey(item);
        if (!key.isEmpty()) SPHelper.getInstance().setBoolean(key, true);
        Activity activity = mView.getActivity();
        if (activity != null && !TextUtils.isEmpty(item.url)) {
            WebNavigator.openWebOrPlugin(activity, item.url, false, false, -1);
        }
    }
}
