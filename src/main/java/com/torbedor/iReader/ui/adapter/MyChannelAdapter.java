package com.torbedor.iReader.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

/**
 * The user's channels: the selected one stands out; in delete mode editable ones show a delete
 * mark. Every add, removal or move marks the list changed, so that it is saved.
 */
public class MyChannelAdapter extends ChannelAdapter {
    private boolean changed;
    private boolean deleteMode;
    private int selectedPosition;

    public MyChannelAdapter(ArrayList<Channel> channels) {
        super(channels);
    }

    @Override
    public void removeChannel(int position) {
        super.removeChannel(position);
        changed = true;
        if (position < selectedPosition || position == selectedPosition && selectedPosition == getCount()) selectedPosition--;
        if (selectedPosition < 0) selectedPosition = 0;
    }

    @Override
    public void addChannel(Channel channel) {
        super.addChannel(channel);
        changed = true;
    }

    /** Moves the channel at from to to; the selection stays with its channel. */
    public void move(int from, int to) {
        Channel selected = selectedPosition < getCount() ? getChannel(selectedPosition) : null;
        channels.add(to, channels.remove(from));
        if (selected != null) selectedPosition = channels.indexOf(selected);
        changed = true;
        notifyDataSetChanged();
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    @Override
    void bind(int position, TextView title, View deleteMark, View addMark) {
        title.setTextColor(APP.getResources().getColor(position == selectedPosition ? R.color.channel_selected : R.color.cl));
        deleteMark.setVisibility(deleteMode && getChannel(position).isEditable ? View.VISIBLE : View.INVISIBLE);
        addMark.setVisibility(View.INVISIBLE);
    }
}
