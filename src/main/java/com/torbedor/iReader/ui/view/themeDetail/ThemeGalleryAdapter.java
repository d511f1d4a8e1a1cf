/*
 * Shows each drawable of the given list as one padded, fit-centred image, 220 dp wide and as tall
 * as the gallery. The adapter keeps a reference to the caller's list, so it reflects the list's
 * current contents whenever items are rebound.
 */
package com.torbedor.iReader.ui.view.themeDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * Shows the list of previews it was given, as it is now.
 */
public class ThemeGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<Drawable> drawables;

    public ThemeGalleryAdapter(Context context, ArrayList<Drawable> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int pad = Util.dipToPixel(context, 12f);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new RecyclerView.LayoutParams(Util.dipToPixel(context, 220f), ViewGroup.LayoutParams.MATCH_PARENT));
        // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageDrawable(drawables.get(position));
    }

    @Override
    public int getItemCount() {
        // Read from the shared list each time, so changes the caller makes show up once the
        // adapter is notified.
        return drawables.size();
    }
}
