package com.vellelor.iReader.ui.activity;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The area of the splash screen that holds the ad.
 */
public class AdViewGroup extends FrameLayout {

    public AdViewGroup(Context context) {
        super(context);
    }
}
