/*
 * Wraps a given layout as a focusable popup whose pop_open and pop_close TextViews both report
 * clicks to one listener. The caller tells them apart by comparing the clicked view with
 * getOpenView or getCloseView.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 * A small menu of two choices (open / close a setting) shown by the view it is about.
 */
public class BookListPopWindow extends PopupWindow {
    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    private final TextView mOpenView;
    private final TextView mCloseView;

    public BookListPopWindow(View content, int width, int height) {
        // Being focusable and outside-touchable together lets a tap outside dismiss the window.
        super(content, width, height, true);
        // The content must hold both ids; a missing one is null here, and its setters then throw.
        mOpenView = (TextView) content.findViewById(R.id.pop_open);
        mCloseView = (TextView) content.findViewById(R.id.pop_close);
        setOutsideTouchable(true);
    }

    public void setOpenText(String text) {
        mOpenView.setText(text);
    }

    public void setCloseText(String text) {
        mCloseView.setText(text);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v);
            }
        };
        mOpenView.setOnClickListener(click);
        mCloseView.setOnClickListener(click);
    }

    public View getOpenView() {
        return mOpenView;
    }

    public View getCloseView() {
        return mCloseView;
    }
}
