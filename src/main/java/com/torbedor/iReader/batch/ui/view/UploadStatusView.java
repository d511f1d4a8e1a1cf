package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An upload's state as a mark: waiting, sending, failed (4) or sent (5).
 */
public class UploadStatusView extends TextView {

    public UploadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setStatus(0);
    }

    public void setStatus(int status) {
        setText(status == 5 ? "\u2713" : status == 4 ? "!" : status == 1 ? "\u2191" : "\u2026");
        setTextColor(status == 5 ? Color.rgb(60, 170, 80) : status == 4 ? Color.rgb(220, 60, 50) : status == 1 ? Color.rgb(40, 120, 220) : Color.GRAY);
    }
}
