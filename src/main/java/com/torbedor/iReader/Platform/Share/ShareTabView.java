/*
 * Builds one square tab per card style, numbered from 1 and filled with that style's background
 * colour, and frames the chosen one. A tap reframes the tabs first and then tells the listener
 * which style to show. selectTab can also be called from outside to follow the card pager, and
 * then the listener is not told.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.SharePageView;
import com.torbedor.iReader.tools.Util;

/**
 * The share card's style tabs: a numbered swatch of each style; the chosen one is framed.
 */
public class ShareTabView extends LinearLayout {

    /** Hears a tap on one of the share card's style tabs. */
    public interface ShareTabListener {
        void scrollToTab(int id);
    }

    private ShareTabListener listener;

    public ShareTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Each tab is 36 dp square, and its side margins are a third of that, about 12 dp each.
        int size = Util.dipToPixel2(context, 36);
        for (int i = 0; i < SharePageView.BACKGROUNDS.length; i++) {
            final int id = i;
            TextView tab = new TextView(context);
            tab.setText(String.valueOf(i + 1));
            tab.setGravity(Gravity.CENTER);
            // The first two swatches are light (white and parchment), so they get dark digits; the
            // darker two get white digits.
            tab.setTextColor(i < 2 ? 0xFF333333 : 0xFFFFFFFF);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(id);
                    if (listener != null) listener.scrollToTab(id);
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 3, 0, size / 3, 0);
            addView(tab, lp);
        }
        // The first style is framed at start; no listener can be set yet, so nothing is told.
        selectTab(0);
    }

    public void setOnTabClickListener(ShareTabListener listener) {
        this.listener = listener;
    }

    public void selectTab(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(SharePageView.BACKGROUNDS[i]);
            // Every swatch is rebuilt. The chosen one gets a 3 dp accent stroke and the rest a 1
            // dp grey one, so an id that matches no tab leaves them all unframed.
            swatch.setStroke(Util.dipToPixel2(getContext(), i == id ? 3 : 1), i == id ? 0xFFE8553E : 0xFFBBBBBB);
            getChildAt(i).setBackground(swatch);
            getChildAt(i).setSelected(i == id);
        }
    }
}
