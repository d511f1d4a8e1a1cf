/*
 * The base list page. onCreateView builds a ListView with an empty view and a string adapter.
 * onViewCreated then calls load(), which fetches url() and fills books and the adapter side by
 * side, one entry each per book. Because the two stay in step, a clicked position picks the
 * matching JSON object. Subclasses change the source and rows through url, rowText, onBookClick,
 * titleRes and load.
 */
package com.torbedor.iReader.cloud3.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.net.JsonResult;
import com.vellelor.iReaderFree.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud shelf: the books the user keeps on the server, by name.
 */
public class CloudFragment extends BaseFragment<Object> {
    /**
     * Holds the parsed book objects, index for index with the adapter's rows.
     */
    protected final List<JSONObject> books = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cloud_page, container, false);
        ListView list = (ListView) root.findViewById(R.id.cloud_list);
        empty = (TextView) root.findViewById(R.id.cloud_empty);
        list.setEmptyView(empty);
        // The adapter is created here, and load's callback uses it, so load must not run before
        // the view exists. onViewCreated guarantees that order.
        list.setAdapter(adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onBookClick(books.get(position));
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
    }

    protected void load() {
        JsonResult.get(URL.appendURLParam(url()), new JsonResult.BodyListener() {
            @Override
            public void onBody(JSONObject body) {
                // An answer that comes after the fragment has left its activity is dropped, since
                // its views may already be gone.
                if (!isAdded()) return;
                // Both lists are cleared together so their indexes stay aligned. A failed fetch
                // therefore also empties the previous rows.
                books.clear();
                adapter.clear();
                JSONArray list = body == null ? null : body.optJSONArray("books");
                // A null body or a missing "books" array leaves the list empty.
                for (int i = 0; list != null && i < list.length(); i++) {
                    books.add(list.optJSONObject(i));
                    adapter.add(rowText(list.optJSONObject(i)));
                }
                // The empty view shows only when there are no rows. A body without "books" shows
                // the empty text, not the failure text.
                empty.setText(body == null ? R.string.cloud_load_failed : R.string.cloud_empty);
            }
        });
    }

    protected String url() {
        return URL.URL_CLOUD_SHELF;
    }

    protected String rowText(JSONObject book) {
        return book.optString("name");
    }

    /**
     * By default, a tap does nothing.
     */
    protected void onBookClick(JSONObject book) {
    }

    protected int titleRes() {
        return R.string.cloud_title;
    }

    @Override
    public void assembleToolbar() {
        // Goes through titleRes() so each subclass gets its own title.
        mToolbar.setTitle(titleRes());
    }
}
