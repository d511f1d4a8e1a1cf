/*
 * Wraps a SeekBar whose own progress runs from 0 to max minus min, shifting by min on every read
 * and write so callers see values from min to max. Values reach ListenerSeek when a drag ends or
 * after a step button moves the bar; a step tap also goes to ListenerSeekBtnClick first. init must
 * be called before the buttons do anything, since their click handlers are set there.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.tools.Util;

/**
 * A seek bar between two step buttons; each button moves it by its Aliquot's mAliquotValue.
 */
public class Line_SeekBar extends LinearLayout {
    private final SeekBar seekBar;
    private final TextView left, right;
    /**
     * This is the offset between the caller's values and the SeekBar's 0-based progress.
     */
    private int min;
    private ListenerSeek listenerSeek;
    private ListenerSeekBtnClick listenerBtnSeek;

    public Line_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left = stepButton(context);
        seekBar = new SeekBar(context);
        right = stepButton(context);
        addView(left);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right);
        // Progress changes during a drag are not reported; only the value where the drag stops is.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listenerSeek != null) listenerSeek.adjust(Line_SeekBar.this, getProgress());
            }
        });
    }

    private TextView stepButton(Context context) {
        TextView button = new TextView(context);
        int pad = Util.dipToPixel(context, 12f);
        button.setPadding(pad, pad, pad, pad);
        button.setTextSize(18);
        button.setTextColor(0xFFBBBBBB);
        return button;
    }

    /** Range and value, the two steps, and whether the step buttons show. */
    public void init(int max, int min, int cur, final Aliquot leftStep, final Aliquot rightStep, boolean showButtons) {
        setSeekParam(max, min, cur);
        // The default labels are a minus sign and a plus; an Aliquot name replaces them.
        bind(left, leftStep, showButtons, "\u2212");
        bind(right, rightStep, showButtons, "+");
    }

    private void bind(TextView button, final Aliquot step, boolean show, String label) {
        button.setVisibility(show ? VISIBLE : GONE);
        button.setText(step.mName != null ? step.mName : label);
        if (step.mSrcId != 0) button.setCompoundDrawablesWithIntrinsicBounds(step.mSrcId, 0, 0, 0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setProgress clamps the value, so at either end it stays put, yet both listeners
                // are still told.
                setProgress(getProgress() + step.mAliquotValue);
                if (listenerBtnSeek != null) listenerBtnSeek.onClick(Line_SeekBar.this, step.mAliquotValue);
                if (listenerSeek != null) listenerSeek.adjust(Line_SeekBar.this, getProgress());
            }
        });
    }

    /**
     * min is set first because setProgress reads it along with the new max. For example, max 30,
     * min 10 and cur 15 give a bar of 0 to 20 at 5, and getProgress returns 15.
     */
    public void setSeekParam(int max, int min, int cur) {
        this.min = min;
        seekBar.setMax(max - min);
        setProgress(cur);
    }

    /** Moves the bar to the value, kept within its range. */
    public void setProgress(int progress) {
        // Out-of-range values stop at the ends: with min 10 and max 30, 35 gives bar 20 (value 30)
        // and 5 gives bar 0 (value 10).
        seekBar.setProgress(Math.max(0, Math.min(seekBar.getMax(), progress - min)));
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    public void setListenerSeek(ListenerSeek listener) {
        listenerSeek = listener;
    }

    public void setListenerBtnSeek(ListenerSeekBtnClick listener) {
        listenerBtnSeek = listener;
    }
}
