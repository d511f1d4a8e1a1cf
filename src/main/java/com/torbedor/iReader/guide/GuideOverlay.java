/*
 * Shows a dimmed layer over the whole window with a red tip label at a given point, attached to
 * the activity's decor view, and keeps it as the one open overlay. show removes any earlier layer
 * first and marks the key as seen in SPHelperTemp, so GuideRecord.shouldShow returns false for
 * that key from then on. dismiss detaches the layer and clears the reference that isShowing tests.
 */
package com.torbedor.iReader.guide;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.vellelor.iReaderFree.R;

/**
 * A one-time tip over the screen, pointing at a spot; a tap anywhere closes it.
 */
public class GuideOverlay {
    /**
     * Non-null exactly while a layer from show is attached; show and dismiss keep it in step with
     * the decor view.
     */
    private View overlay;

    /** Shows the tip at point {x, y} of the screen and records the guide key as shown. */
    public void show(Activity activity, View root, int[] point, String key) {
        // Removes the layer of an earlier call, so two overlays from this object never stack.
        dismiss();
        FrameLayout layer = new FrameLayout(activity);
        // Alpha 150 of 255 dims the screen with black at about 59 percent opacity.
        layer.setBackgroundColor(Color.argb(150, 0, 0, 0));
        TextView tip = new TextView(activity);
        tip.setText(R.string.guide_tip);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(Color.rgb(231, 86, 74));
        tip.setPadding(24, 16, 24, 16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // point[0] and point[1] become the tip's left and top margins, so the point is the tip's
        // top-left corner in the layer's pixels; point must hold at least two values.
        lp.leftMargin = point[0];
        lp.topMargin = point[1];
        layer.addView(tip, lp);
        // Setting a click listener also makes the layer clickable, so it takes the taps instead of
        // the views underneath.
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = layer;
        // Recorded when shown, not when dismissed, so the tip counts as seen even if it is never
        // tapped away.
        SPHelperTemp.getInstance().setBoolean(key, true);
    }

    public boolean isShowing() {
        return overlay != null;
    }

    public void dismiss() {
        BookSHUtil.removeFromParent(overlay);
        overlay = null;
    }
}
