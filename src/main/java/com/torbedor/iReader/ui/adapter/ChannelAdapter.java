package com.torbedor.iReader.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.bookLibrary.model.Channel;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

/**
 * A grid of channel cells over a list it changes in place: the page saves that same list.
 */
abstract class ChannelAdapter extends BaseAdapter {
    final ArrayList<Channel> channels;

    ChannelAdapter(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Channel getChannel(int position) {
        return channels.get(position);
    }

    public void removeChannel(int position) {
        channels.remove(position);
    }

    public void addChannel(Channel channel) {
        channels.add(channel);
    }

    /** Binds a cell: its title (id BG), delete mark (nO) and add mark (og). */
    abstract void bind(int position, TextView title, View deleteMark, View addMark);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_item, parent, false);
        TextView title = (TextView) view.findViewById(R.id.BG);
        title.setText(channels.get(position).name);
        view.setTranslationX(0);
        view.setTranslationY(0);
        bind(position, title, view.findViewById(R.id.nO), view.findViewById(R.id.og));
        return view;
    }
}
