/*
 * A RecyclerView for the skin page's preview gallery, built from layout attributes and adding no
 * behaviour to the base class.
 */
package com.torbedor.iReader.ui.view.themeDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The skin page's horizontal gallery of previews.
 */
public class GalleryRecyclerView extends RecyclerView {

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
