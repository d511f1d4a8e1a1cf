package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

public interface OnZYItemClickListener {
    /** id: the item's key as the dialog was given it. */
    void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id);
}
