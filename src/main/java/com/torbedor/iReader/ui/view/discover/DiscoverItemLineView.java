/*
 * Lets a Discover row be filled from code: title text, icon and arrow drawables, the red point,
 * and an icon fetched by address through the shared image loader.
 */
package com.torbedor.iReader.ui.view.discover;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.ui.view.widget.ItemLineView;

/**
 * A Discover row, made in code: its icon may come from an address.
 */
public class DiscoverItemLineView extends ItemLineView {

    public DiscoverItemLineView(Context context) {
        super(context);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setIconDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setArrowDrawable(Drawable drawable) {
        arrow.setImageDrawable(drawable);
    }

    /** Loads the icon at the address into the row. */
    public void setLeftIcon(final String url) {
        // The second argument is a cache key derived from the address. A failed load does nothing,
        // so the row keeps whatever icon it already showed.
        VolleyLoader.getInstance().get(url, FileDownloadConfig.getDownloadFullIconPathHashCode(url), new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // A response without a bitmap is skipped, so the current icon stays until a real
                // image arrives.
                if (response.getBitmap() != null) icon.setImageBitmap(response.getBitmap());
            }
        });
    }

    public void setNewRedPointVisibility(boolean visible) {
        setRedPoint(visible);
    }
}
