/*
 * Builds in code a row with an info text that takes all spare width and a rounded red button at
 * its end. setAttr fills both texts and the button's click, while theme changes recolour only the
 * info text, because the button keeps white text on its own red background.
 */
package com.torbedor.iReader.ui.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The account row: the coins and vouchers held, and a button (recharge) at its end.
 */
public class AccountLineView extends LinearLayout implements OnThemeChangedListener {
    private final TextView info;
    private final TextView button;

    public AccountLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        info = new TextView(context);
        info.setTextSize(16);
        // Width 0 with weight 1 lets the text fill whatever the button leaves, pushing the button
        // to the right end.
        addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new TextView(context);
        int pad = Util.dipToPixel(context, 8f);
        // With pad at 8 dp, the button gets 16 dp on each side and 4 dp above and below.
        button.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        button.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        // Corners are rounded by 16 dp, the same as the side padding.
        bg.setCornerRadius(pad * 2);
        bg.setColor(Color.rgb(231, 86, 74));
        button.setBackground(bg);
        addView(button);
        // Applies the current theme's colour at once, rather than leaving the default colour until
        // the first theme change.
        onThemeChanged(false);
    }

    public void setAttr(String accountInfo, String buttonText, OnClickListener listener) {
        info.setText(accountInfo);
        button.setText(buttonText);
        button.setOnClickListener(listener);
    }

    @Override
    public void onThemeChanged(boolean animated) {
        info.setTextColor(ThemeManager.getInstance().getColor(R.color.item_title));
    }
}
