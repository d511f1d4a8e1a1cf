package com.torbedor.iReader.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

/**
 * The channels the user may add: each cell shows an add mark.
 */
public class MoreChannelAdapter extends ChannelAdapter {

    public MoreChannelAdapter(ArrayList<Channel> channels) {
        super(channels);
    }

    @Override
    void bind(int position, TextView title, View deleteMark, View addMark) {
        title.setTextColor(APP.getResources().getColor(R.color.cl));
        deleteMark.setVisibility(View.INVISIBLE);
        addMark.setVisibility(View.VISIBLE);
    }
}
