/*
 * Builds its row in code: a three-state select-all box, an info text that takes the spare width,
 * and an action text. manageType and editMode together decide what the action does: when not of
 * the manage type it opens the detail; otherwise it toggles edit mode, calling onEditClick on
 * entry and onCancelClick on leaving. update() keeps the box's visibility and the action's label
 * in step with these two flags, so every change to them goes through it.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The bar over a download list: how many items and how much room they take, and the edit
 * button; in edit mode a select-all box and a cancel button. Not of the manage type, the button
 * opens the detail.
 */
public class ManageView extends LinearLayout {
    private final ThreeStateCheckBox selectAll;
    private final TextView info;
    private final TextView action;
    /**
     * False by default, so until setIsManageType(true) the action only opens the detail.
     */
    private boolean manageType;
    private boolean editMode;
    private ManageActionListener listener;

    public interface ManageActionListener {
        void onSelectAllClick();

        void onEditClick();

        void onDetailClick();

        void onMoreClick();

        void onCancelClick();

        void onSelectAllChanged(boolean isChecked);
    }

    public ManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = Util.dipToPixel(context, 16f);
        setPadding(pad, 0, pad, 0);
        selectAll = new ThreeStateCheckBox(context);
        selectAll.setOnActionClickedListener(new ThreeStateCheckBox.OnActionClickedListener() {
            @Override
            public void onActionClicked(boolean isChecked) {
                // With a listener, a box tap calls onSelectAllClick and then onSelectAllChanged
                // with the box's new state; without one the tap goes nowhere.
                if (listener == null) return;
                listener.onSelectAllClick();
                listener.onSelectAllChanged(isChecked);
            }
        });
        addView(selectAll);
        info = new TextView(context);
        info.setPadding(pad / 2, 0, 0, 0);
        info.setTextColor(Color.DKGRAY);
        // Width 0 and weight 1 make the info take the room between the box and the action.
        addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        action = new TextView(context);
        action.setTextColor(Color.rgb(43, 108, 176));
        action.setPadding(pad, pad / 2, 0, pad / 2);
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                // Three cases: not of the manage type, it reports a detail click and never changes
                // edit mode; in edit mode it leaves it first, then reports cancel; otherwise it
                // enters edit mode, redraws, then reports edit.
                if (!manageType) {
                    listener.onDetailClick();
                } else if (editMode) {
                    cancelEdit();
                    listener.onCancelClick();
                } else {
                    editMode = true;
                    update();
                    listener.onEditClick();
                }
            }
        });
        addView(action);
        update();
    }

    private void update() {
        selectAll.setVisibility(editMode ? VISIBLE : GONE);
        // Label: detail when not of the manage type, cancel in edit mode, edit otherwise.
        action.setText(!manageType ? R.string.batch_detail : editMode ? R.string.batch_cancel : R.string.batch_edit);
    }

    public void setIsManageType(boolean manageType) {
        this.manageType = manageType;
        update();
    }

    public void setActionListener(ManageActionListener listener) {
        this.listener = listener;
    }

    public void resetSelectState() {
        // Sets the box to status 0; edit mode and the listener are untouched.
        selectAll.setCheckStatus(0);
    }

    public boolean isAllSelected() {
        return selectAll.isAllChecked();
    }

    public void setAllSelected(boolean allSelected) {
        selectAll.setCheckStatus(allSelected ? 1 : 0);
    }

    /** type: the book's type, 28 for a comic (its parts are episodes). */
    public void setChapterCountAndStorageSpace(int count, String size, int type) {
        // Type 28 picks the episodes string; both strings take the count and the size text, in
        // that order.
        info.setText(getResources().getString(type == 28 ? R.string.batch_info_episodes : R.string.batch_info, count, size));
    }

    public boolean isInEditMode() {
        return editMode;
    }

    /** Leaves edit mode without telling the listener. */
    public void cancelEdit() {
        // Also hides the select-all box through update, though the box keeps its check status.
        editMode = false;
        update();
    }
}
