/*
 * Copies a map into two parallel lists, keys and labels, so index i in each belongs to the same
 * entry. It then builds a ZYDialog around a single-choice ListView of the labels. Rows appear in
 * the order the map iterates in.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A dialog listing items in the map's order; a tap reports the item's key as its id and closes it.
 */
public class ListDialogHelper {
    private final List<Integer> keys = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private ListView listView;

    public ListDialogHelper(Activity activity, Map<Integer, String> items) {
        for (Map.Entry<Integer, String> item : items.entrySet()) {
            keys.add(item.getKey());
            labels.add(item.getValue());
        }
    }

    /** Marks the item at position as the chosen one. */
    public void updateView(int position) {
        // Does nothing until buildDialogSys has created the list.
        if (listView != null) listView.setItemChecked(position, true);
    }

    public ZYDialog buildDialogSys(Activity activity, final OnZYItemClickListener listener) {
        final ZYDialog dialog = new ZYDialog(activity);
        listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The dialog is dismissed before the listener runs. The id passed is the map key
                // at that position, not the adapter's row id: with entries 5→A and 9→B, tapping B
                // gives position 1 and id 9.
                listener.onItemClick(dialog, parent, view, position, keys.get(position));
            }
        });
        dialog.setContentView(listView);
        return dialog;
    }
}
