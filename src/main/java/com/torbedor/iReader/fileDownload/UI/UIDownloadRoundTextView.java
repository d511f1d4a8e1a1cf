/*
 * Draws a pill-shaped button in three layers: a light fill, then a darker fill clipped to the
 * progress share of the width, then the text. setDownload maps a DOWNLOAD_INFO status and an
 * in-use flag to the label and the stored progress, then asks for a redraw.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 * A round download button: it fills with the download's progress and says what a tap does
 * (download, pause, continue, apply), or that the item is in use.
 */
public class UIDownloadRoundTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private double progress;
    private boolean inUse;

    public UIDownloadRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    /** status as DOWNLOAD_INFO's; progress 0..1. */
    public void setDownload(int status, double progress, String progressText, boolean inUse) {
        // A finished download always draws full, whatever progress was passed.
        this.progress = status == 4 ? 1 : progress;
        this.inUse = inUse;
        // In use takes precedence over every status. A running download shows its progress text,
        // or a generic label when that text is empty because the size is unknown.
        if (inUse) setText(R.string.download_in_use);
        else if (status == 4) setText(R.string.download_apply);
        else if (status == 1) setText(progressText.isEmpty() ? getResources().getString(R.string.download_running) : progressText);
        else if (status == 2) setText(R.string.download_continue);
        else setText(R.string.download_start);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends semicircles.
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(inUse ? Color.GRAY : Color.rgb(240, 180, 170));
        canvas.drawRoundRect(rect, r, r, paint);
        if (!inUse && progress > 0) {
            canvas.save();
            // Clipping the whole rounded shape keeps the left end rounded and the right edge of
            // the progress straight. With progress 0.25 on a view 200 pixels wide, the dark part
            // covers 50 pixels.
            canvas.clipRect(0, 0, (float) (getWidth() * progress), getHeight());
            paint.setColor(Color.rgb(231, 86, 74));
            canvas.drawRoundRect(rect, r, r, paint);
            canvas.restore();
        }
        // Drawn last, so the text sits above both fills.
        super.onDraw(canvas);
    }
}
