/*
 * Builds the shelf tab's layout in code: a title, the local-book entry row, then an empty-state
 * text and a three-column grid that share the remaining height. Each onResume reloads the shelf
 * books from the database and shows either the grid or the empty text, never both, so books added
 * elsewhere appear when the tab returns. Tapping a grid cell opens that book.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.BookBrowserNavigator;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.LocalBookActivity;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.iReaderFree.R;

import java.util.List;

/**
 * The shelf tab: the books on the shelf, three to a row, or a line saying it is empty.
 */
public class BookShelfFragment extends BaseFragment {
    private GridView grid;
    private TextView empty;

    /**
     * The only mode; ShelfModeManager starts at it and resets to it.
     */
    public enum ShelfMode {
        Normal
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(getActivity());
        title.setText(R.string.tab_shelf);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        int pad = Util.dipToPixel(getActivity(), 16f);
        // The cast requires the host to be an ActivityBase; when it draws under a transparent
        // status bar, the title is pushed down by the bar's height.
        int top = ((ActivityBase) getActivity()).isTransparentStatusBarAble() ? Util.getStatusBarHeight() : 0;
        title.setPadding(pad, pad + top, pad, pad);
        root.addView(title);
        root.addView(LocalBookActivity.createShelfEntry(getActivity()));
        empty = new TextView(getActivity());
        empty.setText(R.string.shelf_empty);
        empty.setTextColor(Color.DKGRAY);
        empty.setGravity(Gravity.CENTER);
        // Zero height with weight 1: the empty text and the grid split the leftover space, and
        // since refresh hides one of them with GONE, the visible one gets all of it.
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setPadding(pad, 0, pad, 0);
        grid.setVerticalSpacing(pad);
        grid.setHorizontalSpacing(pad);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Runs from onResume, after onCreateView has made the views; each call builds a new listener
     * and adapter from a fresh query.
     */
    void refresh() {
        final List<BookItem> books = DBAdapter.getInstance().queryShelfBooks();
        empty.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
        grid.setVisibility(books.isEmpty() ? View.GONE : View.VISIBLE);
        // The listener captures this call's list, which the adapter below also wraps, so a tapped
        // position maps to the book shown there.
        grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                BookBrowserNavigator.openBookItem(books.get(position));
            }
        });
        // Resource id 0 is never inflated, because getView builds its own cells.
        grid.setAdapter(new ArrayAdapter<BookItem>(getActivity(), 0, books) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as a TextView; each cell is 120 dp tall and shows the
                // book's name as a plain colored cover.
                TextView cover = convertView == null ? new TextView(getContext()) : (TextView) convertView;
                cover.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(getContext(), 120f)));
                cover.setGravity(Gravity.CENTER);
                cover.setBackgroundColor(Color.rgb(70, 110, 160));
                cover.setTextColor(Color.WHITE);
                cover.setText(getItem(position).mName);
                return cover;
            }
        });
    }
}
