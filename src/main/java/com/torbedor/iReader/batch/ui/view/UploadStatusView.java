/*
 * Shows an upload row's state as a localized word and a matching color: green for sent, red for
 * failed, gray for waiting.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 * A file's send state in the upload list: 5 sent, 4 failed, anything else waiting.
 */
public class UploadStatusView extends TextView {

    /**
     * Only the constructor taking attributes exists, so the view cannot be built from a context
     * alone.
     */
    public UploadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(int status) {
        setText(status == 5 ? R.string.upload_sent : status == 4 ? R.string.upload_failed : R.string.upload_waiting);
        setTextColor(status == 5 ? Color.rgb(43, 147, 72) : status == 4 ? Color.rgb(200, 50, 50) : Color.GRAY);
    }
}
