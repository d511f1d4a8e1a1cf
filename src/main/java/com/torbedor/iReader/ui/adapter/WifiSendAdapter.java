package com.torbedor.iReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.batch.ui.view.UploadStatusView;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.WifiSendPresenter;
import com.vellelor.iReaderFree.R;

import java.io.File;
import java.util.List;

/**
 * The Wi-Fi send list's rows: the file's name, its progress or state, and a state mark. Each row
 * is tagged with its item.
 */
public class WifiSendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<FileIndexItem> items;

    public WifiSendAdapter(Context context, WifiSendPresenter presenter) {
        this.context = context;
    }

    public void setData(List<FileIndexItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.wifi_send_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileIndexItem item = items.get(position);
        View row = holder.itemView;
        row.setTag(item);
        ((TextView) row.findViewById(R.id.wifi_send_name)).setText(new File(item.mFileName).getName());
        TextView state = (TextView) row.findViewById(R.id.tc);
        state.setText(item.mUploadStatus == 5 ? context.getString(R.string.wifi_send_done) : item.mUploadStatus == 4 ? context.getString(R.string.wifi_send_failed)
                : Util.getFileSizeFormatStr(item.mUploadSize) + "/" + Util.getFileSizeFormatStr(item.mTotalSize));
        ((UploadStatusView) row.findViewById(R.id.xE)).setStatus(item.mUploadStatus);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
