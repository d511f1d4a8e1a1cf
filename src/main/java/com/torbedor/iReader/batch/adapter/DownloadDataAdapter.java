/*
 * Shows one page of the chapter selection in a BaseAdapter whose rows are built in code, each row
 * holding a box, a name and a price label. A tap flips the chapter's mChecked on the object
 * itself, rebinds, and asks the top cover fragment to recount when that fragment is the selection
 * screen. Downloaded chapters cannot be toggled and show box status 2.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.iReaderFree.R;

import java.util.List;

/**
 * The chapters of one page of the chapter selection: a box, the name and the price. A tap checks
 * a chapter not downloaded yet, and the selection screen shown counts again.
 */
public class DownloadDataAdapter<T extends DownloadData> extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept as given; null counts as empty in getCount.
     */
    private final List<DownloadData> chapters;

    public DownloadDataAdapter(Context context, List<DownloadData> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public DownloadData getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its three children in the order added here (box, name, price),
        // which the binding below reads by index 0, 1 and 2.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = Util.dipToPixel(context, 14f);
            row.setPadding(pad, pad, pad, pad);
            ThreeStateCheckBox box = new ThreeStateCheckBox(context);
            box.setClickable(false);
            row.addView(box);
            TextView name = new TextView(context);
            name.setTextColor(Color.BLACK);
            name.setPadding(pad, 0, pad, 0);
            // Width 0 with weight 1 lets the name take the room left between the box and the
            // price.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(context));
        }
        // Box status: 2 if downloaded, else 1 if checked, else 0.
        final DownloadData chapter = getItem(position);
        ((ThreeStateCheckBox) row.getChildAt(0)).setCheckStatus(chapter.mDownloaded ? 2 : chapter.mChecked ? 1 : 0);
        ((TextView) row.getChildAt(1)).setText(chapter.mName);
        TextView price = (TextView) row.getChildAt(2);
        // Downloaded text wins; otherwise the price string when the price is above 0, else the
        // free text, so a paid chapter already downloaded shows as downloaded.
        price.setText(chapter.mDownloaded ? context.getString(R.string.batch_downloaded)
                : chapter.mPrice > 0 ? context.getString(R.string.batch_price, chapter.mPrice) : context.getString(R.string.batch_free));
        // Only a charged chapter not yet downloaded gets the red tint; every other row is gray.
        price.setTextColor(chapter.mPrice > 0 && !chapter.mDownloaded ? Color.rgb(232, 85, 77) : Color.GRAY);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a downloaded chapter changes nothing, so it is never checked from here.
                if (chapter.mDownloaded) return;
                chapter.mChecked = !chapter.mChecked;
                notifyDataSetChanged();
                // The context must be an ActivityBase, or the cast throws.
                BaseFragment top = ((ActivityBase) context).getCoverFragmentManager().getTopFragment();
                if (top instanceof SelectionsFragment) ((SelectionsFragment) top).updateStatus();
            }
        });
        return row;
    }
}
