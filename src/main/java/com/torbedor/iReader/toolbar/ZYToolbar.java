package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Toolbar;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.vellelor.iReaderFree.R;

/**
 * The title bar of the app's screens and pages: a back button, a title, menu items and any
 * extra views added at its end.
 */
public class ZYToolbar extends Toolbar implements OnThemeChangedListener {

    public ZYToolbar(Context context) {
        this(context, null);
    }

    public ZYToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNavigationIcon(R.drawable.toolbar_back);
        setNavigationContentDescription(R.string.toolbar_back);
        onThemeChanged(false);
    }

    /** Hands the back button and menu items to the owner and lets it fill the bar. */
    public void bind(final IToolbar owner) {
        setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.onNavigationClick(v);
            }
        });
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                return owner.onToolMenuItemClick(item);
            }
        });
        owner.assembleToolbar();
    }

    /** Adds a view at the end of the bar, before the menu. */
    public void addMenuView(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void addCustomView(View view) {
        addMenuView(view);
    }

    /** Tints the back button (and the bar's icons) with the colour. */
    public void setColorFilter(int color) {
        if (getNavigationIcon() != null) getNavigationIcon().mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /** An immersive bar reaches under the status bar, its content below it. */
    public void setImmersive(boolean immersive) {
        setPadding(getPaddingLeft(), immersive ? com.torbedor.iReader.tools.Util.getStatusBarHeight() : 0, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void onThemeChanged(boolean animated) {
        setBackgroundColor(ThemeManager.getInstance().getColor(R.color.toolbar_bg));
        setTitleTextColor(ThemeManager.getInstance().getColor(R.color.toolbar_title));
    }
}
