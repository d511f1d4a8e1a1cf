/*
 * A text view that shows the count through the batch_bubble string, centred with side padding, and
 * fades to 40% alpha when disabled.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The title bar's download button with the number of downloads not ended yet.
 */
public class BubbleView extends TextView {

    public BubbleView(Context context) {
        super(context);
        int pad = Util.dipToPixel(context, 12f);
        setPadding(pad, 0, pad, 0);
        setGravity(Gravity.CENTER);
        setTextColor(Color.rgb(43, 108, 176));
        // Starts at 0 so the text is set before any count arrives.
        setBubbleCount(0);
    }

    public void setBubbleCount(int count) {
        setText(getResources().getString(R.string.batch_bubble, count));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
