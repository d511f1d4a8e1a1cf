/*
 * Lists the chapters found on disk for the download detail and keeps the chosen ones as a set of
 * chapter ids, not positions, so a choice can outlive new data from setData. In edit mode a tap
 * flips a chapter id in that set and refreshSelectState reports the new count to the presenter,
 * which updates the delete bar and the select-all box. Outside edit mode a long press hands the
 * chapter to the presenter's confirmDelete. setEditMode(false) empties the set and rebinds every
 * row.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.presenter.DownloadDetailPresenter;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The downloaded chapters of the download detail. In edit mode a tap chooses a row; otherwise a
 * long press offers to delete it.
 */
public class DownloadAdapter<T extends DownloadData> extends RecyclerView.Adapter<DownloadAdapter.Holder> {
    private final Context context;
    private final DownloadDetailPresenter presenter;
    private List<T> items = new ArrayList<>();
    /**
     * Chapter ids of the chosen rows; getSelectedItems walks items and tests each id against this
     * set, so two items sharing an id are chosen or not together.
     */
    private final Set<Integer> selected = new HashSet<>();
    private boolean editMode;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public DownloadAdapter(Context context, DownloadDetailPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /** New items; the chosen ones stay chosen, or all are with selectAll. */
    @SuppressWarnings("unchecked")
    public void setData(List<? extends DownloadData> list, boolean selectAll) {
        // The list is assigned as given, and the cast is unchecked, so its elements must really be
        // of type T.
        items = (List<T>) list;
        // Only ids still present survive: with chapters 3 and 5 chosen and new data 5 and 7, the
        // set becomes {5}; with selectAll it becomes {5, 7}.
        Set<Integer> kept = new HashSet<>();
        for (T item : items) {
            if (selectAll || selected.contains(item.mChapterId)) kept.add(item.mChapterId);
        }
        selected.clear();
        selected.addAll(kept);
    }

    public void selectAll(boolean all) {
        selected.clear();
        if (all) {
            for (T item : items) selected.add(item.mChapterId);
        }
        // Reports the new count so the delete bar and the select-all box follow.
        refreshSelectState();
    }

    public List<T> getSelectedItems() {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            if (selected.contains(item.mChapterId)) list.add(item);
        }
        return list;
    }

    public int getSelectedCount() {
        // Counts by walking items, so an id left in the set for a chapter no longer in items is
        // not counted.
        return getSelectedItems().size();
    }

    /** Leaving edit mode lets the choice go. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) selected.clear();
        notifyDataSetChanged();
    }

    public void refreshSelectState() {
        int count = getSelectedCount();
        // all is true only for a non-empty list with every row chosen: 0 of 0 gives false, 4 of 4
        // gives true.
        presenter.onSelectChanged(count, count > 0 && count == items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.batch_download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final T item = items.get(position);
        final ThreeStateCheckBox box = holder.itemView.findViewById(R.id.fB);
        // The box only shows state; the row's click listener does the toggling.
        box.setClickable(false);
        box.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Alpha and scale go back to 1 so a recycled row never shows values set on it earlier.
        box.setAlpha(1f);
        box.setScaleX(1f);
        box.setScaleY(1f);
        box.setCheckStatus(selected.contains(item.mChapterId) ? 1 : 0);
        // In edit mode the view under that id is shifted by a dimension resource; otherwise it
        // sits at 0.
        holder.itemView.findViewById(R.id.pk).setTranslationX(editMode ? context.getResources().getDimensionPixelSize(R.dimen.ef) : 0);
        ((TextView) holder.itemView.findViewById(R.id.batch_item_name)).setText(item.mName);
        ((TextView) holder.itemView.findViewById(R.id.batch_item_size)).setText(Util.getFileSizeFormatStr(item.length()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing outside edit mode or while the presenter reports an animation
                // running.
                if (!editMode || presenter.isAnimating()) return;
                // remove returns false when the id was not chosen, so this one line toggles: a
                // chosen id is dropped, an unchosen one is added.
                if (!selected.remove(item.mChapterId)) selected.add(item.mChapterId);
                // Only this row's box is redrawn, with no notifyDataSetChanged, before the new
                // count goes to the presenter.
                box.setCheckStatus(selected.contains(item.mChapterId) ? 1 : 0);
                refreshSelectState();
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false in edit mode leaves the long press unhandled; otherwise the
                // presenter asks before deleting.
                if (editMode) return false;
                presenter.confirmDelete(item);
                return true;
            }
        });
    }
}
