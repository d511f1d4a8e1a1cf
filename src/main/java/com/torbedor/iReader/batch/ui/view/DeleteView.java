package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 * The edit mode's delete bar, with the number of items chosen.
 */
public class DeleteView extends TextView {

    public DeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeleteCount(int count) {
        setText(getResources().getString(R.string.batch_delete, count));
        setAlpha(count > 0 ? 1f : 0.5f);
    }
}
