/*
 * Flattens a book's notes into one rows list that mixes Integer label markers with notes. Labels
 * and notes are separate view types, so recycled views always match their row. Each label's count
 * is worked out at bind time from the rows, so it follows removals. Every note row's three buttons
 * report the note currently bound to that row, plus an event code, to the listener. setData
 * rebuilds the rows; setItem and removeItem edit them in place without notifying the list.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.cloud3.vo.NoteEventListener;
import com.torbedor.iReader.cloud3.vo.NoteSyncResponse;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's notes: a label row with the count of highlights, then the highlights; a label row with
 * the count of ideas, then the ideas. Each note row offers edit (2), share (3) and delete (1).
 */
public class NoteListAdapter extends BaseAdapter {
    /**
     * Boxed Integer objects, so rows.remove(label) removes the marker object and is never read as
     * an index.
     */
    private static final Integer LABEL_HIGHLIGHTS = 1, LABEL_IDEAS = 2;

    public static class NoteViewHolder {
        /**
         * Reset on every bind, so the recycled buttons' listeners always see the note now shown.
         */
        public LocalIdeaBean ideaBean;
        TextView summary, remark, date;
    }

    public static class NoteLabelHolder {
    }

    private final Context context;
    /** Label rows (LABEL_*) and notes. */
    private final List<Object> rows = new ArrayList<>();
    private NoteEventListener listener;

    public NoteListAdapter(Context context, NoteSyncResponse notes) {
        this.context = context;
        setData(notes);
    }

    public void setData(NoteSyncResponse notes) {
        rows.clear();
        if (notes == null) return;
        // A label goes in only when its kind has notes. An empty response yields no rows.
        if (!notes.bookHighLights.isEmpty()) rows.add(LABEL_HIGHLIGHTS);
        rows.addAll(notes.bookHighLights);
        if (!notes.percentIdeas.isEmpty()) rows.add(LABEL_IDEAS);
        rows.addAll(notes.percentIdeas);
    }

    public void setEventListener(NoteEventListener listener) {
        this.listener = listener;
    }

    public int getPosition(LocalIdeaBean idea) {
        // Returns -1 when the note is not in the list.
        return rows.indexOf(idea);
    }

    /** The note changed: its row shows it as it is now. */
    public void setItem(int position, LocalIdeaBean idea) {
        // The remark is rendered from HTML here, because getView shows remarkFormat, not remark.
        idea.remarkFormat = ZyEditorHelper.fromHtml(idea.remark);
        // position must be a valid index, for example one taken from getPosition.
        rows.set(position, idea);
    }

    /** Takes the note's row out, and its label with it when it was the last of its kind. */
    public void removeItem(LocalIdeaBean idea) {
        rows.remove(idea);
        // The kind follows the class: a BookHighLight is a highlight, and any other note counts as
        // an idea.
        Integer label = idea instanceof BookHighLight ? LABEL_HIGHLIGHTS : LABEL_IDEAS;
        if (count(label) == 0) rows.remove(label);
    }

    private int count(Integer label) {
        int n = 0;
        for (Object row : rows) {
            // A note counts when being a BookHighLight matches whether the label is the highlights
            // label. For example, for LABEL_IDEAS only notes that are not BookHighLight are
            // counted.
            if (row instanceof LocalIdeaBean && (row instanceof BookHighLight) == LABEL_HIGHLIGHTS.equals(label)) n++;
        }
        return n;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Labels are type 0 and notes type 1. The casts in getView rely on ListView recycling only
        // views of the same type.
        return rows.get(position) instanceof Integer ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Object row = rows.get(position);
        if (row instanceof Integer) {
            TextView label = view == null ? new TextView(context) : (TextView) view;
            // The padding is 12 dp at the sides and half of that above and below.
            int pad = Util.dipToPixel2(context, 12);
            label.setPadding(pad, pad / 2, pad, pad / 2);
            label.setBackgroundColor(0xFFF0F0F0);
            label.setTextColor(0xFF888888);
            // The count is recomputed on every bind, so a label shows the current number after a
            // removal.
            label.setText(context.getString(LABEL_HIGHLIGHTS.equals(row) ? R.string.note_label_highlights : R.string.note_label_ideas, count((Integer) row)));
            label.setTag(new NoteLabelHolder());
            return label;
        }
        final NoteViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.note_row, parent, false);
            holder = new NoteViewHolder();
            holder.summary = (TextView) view.findViewById(R.id.note_summary);
            holder.remark = (TextView) view.findViewById(R.id.note_remark);
            holder.date = (TextView) view.findViewById(R.id.note_date);
            view.setTag(holder);
            // The array order sets the codes through i + 1: delete is 1, edit 2, share 3.
            int[] buttons = {R.id.note_delete, R.id.note_edit, R.id.note_share};
            for (int i = 0; i < buttons.length; i++) {
                final int type = i + 1;
                view.findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The note is read from the holder when the button is tapped, not when it
                        // was bound.
                        if (listener != null) listener.onNoteEvent(holder.ideaBean, type);
                    }
                });
            }
        } else {
            holder = (NoteViewHolder) view.getTag();
        }
        LocalIdeaBean idea = (LocalIdeaBean) row;
        holder.ideaBean = idea;
        holder.summary.setText(idea.summary);
        holder.remark.setText(idea.remarkFormat);
        // A null or empty remark hides its line entirely.
        holder.remark.setVisibility(idea.remarkFormat == null || idea.remarkFormat.length() == 0 ? View.GONE : View.VISIBLE);
        // style is passed to the long overload of DateFormat.format, so it is read as milliseconds
        // since the epoch.
        holder.date.setText(DateFormat.format("yyyy-MM-dd", idea.style));
        return view;
    }
}
