/*
 * Fills the base window's bottom strip with a seek bar and a grid of menu cells built from the
 * data passed to setMenus and initWindowReadProgress, so both must run before build. The cell
 * whose id is MENU_ID_READ_MODE is remembered and updated by setNightCheck, which only stores the
 * mode until that cell exists. Taps on cells, on reset and on the seek bar go to listeners held in
 * fields. animing is set while an open or close animation may be running.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.view.widget.CustomGridLayout;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

/**
 * The reader's menu window: the book's progress bar and a grid of menu cells at the bottom, and
 * the jump-remind panel, which shows where a jump went and offers the way back.
 */
public class WindowReadMenu extends WindowBase {
    public int mBookId;
    public boolean mIsOnlineBook;
    public boolean mIsNotCover;
    public boolean mIsGiftSwitchOn;
    /** An open or close animation is running. */
    protected boolean animing;
    protected ImageView mIdeaEntranceView;
    /**
     * Stays empty until setMenus runs, so a build without it gives an empty grid.
     */
    private ArrayList<MenuItem> menus = new ArrayList<>();
    private IWindowMenu menuListener;
    private ListenerSeek seekListener;
    private int maxValue, minValue, curValue;
    private boolean nightCheck;
    private ImageView nightImage;
    private TextView nightText;
    private View jumpRemindLayout;
    private TextView jumpChapName, jumpCurr;
    private View.OnClickListener resetListener;
    private Line_SeekBar progress;

    public WindowReadMenu(Activity context) {
        super(context);
    }

    public WindowReadMenu(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadMenu(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The grid's cells and who hears them; before build. */
    public void setMenus(ArrayList<MenuItem> menus, IWindowMenu listener) {
        this.menus = menus;
        this.menuListener = listener;
    }

    /** The progress bar's range and value, and who hears it moved; before build. */
    public void initWindowReadProgress(int max, int min, int cur, ListenerSeek listener) {
        maxValue = max;
        minValue = min;
        curValue = cur;
        seekListener = listener;
    }

    @Override
    public void build(int id) {
        super.build(id);
        // Turns on the slide-in and slide-out of the bottom strip for this window.
        enableAnimation();
        progress = new Line_SeekBar(getContext(), null);
        Aliquot prev = new Aliquot(0, 0, 0);
        Aliquot next = new Aliquot(0, 0, 1);
        // The two Aliquot objects get the values -1 and 1 and are passed as the bar's prev and
        // next arguments.
        prev.mAliquotValue = -1;
        next.mAliquotValue = 1;
        progress.init(maxValue, minValue, curValue, prev, next, true);
        progress.setListenerSeek(seekListener);
        addButtom(progress);
        CustomGridLayout grid = new CustomGridLayout(getContext());
        // One column per item, with a floor of 1 so an empty list never sets zero columns.
        grid.setColumnNumber(Math.max(1, menus.size()));
        grid.setPadding(0, 0, 0, Util.dipToPixel(getContext(), 12f));
        for (final MenuItem item : menus) {
            LinearLayout cell = (LinearLayout) mInflater.inflate(R.layout.dT, null);
            TextView name = (TextView) cell.findViewById(R.id.re);
            ImageView_TH image = (ImageView_TH) cell.findViewById(R.id.rc);
            // If more than one item has this id, the views of the last one are kept.
            if (item.mId == IMenu.MENU_ID_READ_MODE) {
                nightImage = image;
                nightText = name;
            }
            name.setText(item.mName);
            image.setImageResource(item.mImageId);
            // Each cell keeps the visibility its item asks for, so hidden items still hold a place
            // among the grid's children.
            cell.setVisibility(item.mVisibility);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is captured per cell, so each cell reports its own MenuItem.
                    if (menuListener != null) menuListener.onClickItem(item, v);
                }
            });
            grid.addView(cell);
        }
        addButtom(grid);
        // Applies a mode set before build, now that the night cell may exist.
        setNightCheck(nightCheck);
    }

    public void setReadProgress(int value) {
        // Ignored until build has created the bar.
        if (progress != null) progress.setProgress(value);
    }

    /** The night cell offers the other mode: day while night is on, night while it is off. */
    public void setNightCheck(boolean night) {
        nightCheck = night;
        // Before build, or when no read-mode cell exists, only the flag is stored.
        if (nightImage == null) return;
        nightImage.setImageResource(night ? R.drawable.od : R.drawable.oy);
        nightText.setText(night ? R.string.sh : R.string.si);
    }

    public void setReadJumpRemind(View layout, ImageView reset, TextView chapName, TextView curr) {
        jumpRemindLayout = layout;
        jumpChapName = chapName;
        jumpCurr = curr;
        // The tap reads resetListener when it happens, so setOnResetClickListener can be called
        // before or after this method.
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetListener != null) resetListener.onClick(v);
            }
        });
    }

    /** Who takes the reader back when the jump panel's reset is tapped. */
    public void setOnResetClickListener(View.OnClickListener listener) {
        resetListener = listener;
    }

    /** Shows where a jump went: the chapter and the position in the book. */
    public void showJumpRemind(String chapName, String position) {
        // Does nothing until setReadJumpRemind has supplied the panel.
        if (jumpRemindLayout == null) return;
        jumpChapName.setText(chapName);
        jumpCurr.setText(position);
        // Both opacity and visibility are set, so the panel shows fully whatever alpha it held
        // before.
        jumpRemindLayout.setAlpha(1);
        jumpRemindLayout.setVisibility(VISIBLE);
    }

    /** The idea entrance's icon for the current mode. */
    public Drawable getIdeaEntranceDrawable() {
        return getResources().getDrawable(nightCheck ? R.drawable.or : R.drawable.os);
    }

    @Override
    public void onEnterAnimation() {
        animing = true;
        super.onEnterAnimation();
        // The flag clears after ANIMATION_DURATION, 200 ms, which is the slide's length.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animing = false;
            }
        }, ANIMATION_DURATION);
    }

    @Override
    public void onCloseAnimation() {
        // There is no timer here: the flag stays set until the window is detached, which happens
        // when the close animation's end removes it.
        animing = true;
        super.onCloseAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animing = false;
    }
}
