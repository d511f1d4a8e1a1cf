/*
 * Shows a grid of columns in a dialog. The caller supplies the adapter and the item click
 * listener, and onCreate hands both to the GridView. The number of columns follows the screen
 * orientation and is worked out again on creation and on every show. Touching outside the dialog
 * cancels it.
 */
package com.torbedor.iReader.local.fileindex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class ColumnGridDialog extends Dialog {
    private Context context;
    private ColumnAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private GridView gridView;
    /**
     * Spacing in pixels: the listener constructor converts 5 dip, while the theme constructor
     * keeps the raw value 5.
     */
    public int spacing = 5;

    public ColumnGridDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public ColumnGridDialog(Context context, AdapterView.OnItemClickListener itemClickListener) {
        super(context, R.style.iQ);

        this.context = context;
        this.itemClickListener = itemClickListener;

        spacing = Util.dipToPixel(getContext(),5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cT);

        // 初始化grid view
        gridView = (GridView) findViewById(R.id.kJ);

        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOnItemClickListener(itemClickListener);
        // The adapter field is read only here, so setAdapter must be called before the dialog is
        // first created.
        gridView.setAdapter(adapter);

        updateColumnCount();

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // Worked out again so that a rotation between shows takes effect; before onCreate the grid
        // is null and this does nothing.
        updateColumnCount();
        super.show();
    }

    public void updateColumnCount() {
        if (gridView!=null){
            if (context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                gridView.setNumColumns(7);
            }else if (context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
                gridView.setNumColumns(4);
            }
        }

    }

    public ColumnAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ColumnAdapter adapter) {
        this.adapter = adapter;
    }
}
