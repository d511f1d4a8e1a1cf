/*
 * Builds a menu row entirely in code, reading android:checkable and android:text once in the
 * constructor. Children go left to right in a horizontal LinearLayout: a 24dp icon, a title that
 * takes all spare width, a 6dp red dot, grey right text, and then either a Switch or a 16dp arrow.
 * The row's click and the switch's change both go to one ItemLineListener, and each callback reads
 * that field when it fires, so the listener can be set or replaced at any time. The title colour
 * comes from ThemeManager at construction and again on each onThemeChanged call.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * A menu row: icon, title, red point, right-hand text, then an arrow or (android:checkable) a
 * switch. The title comes from android:text. A tap on the row goes to the listener's onClick.
 */
public class ItemLineView extends LinearLayout implements OnThemeChangedListener {

    /** Hears the row's taps and its switch; the switch is told under both names the screens use. */
    public interface ItemLineListener {
        void onClick(View view);

        /**
         * Both default methods are empty, so a listener only has to implement onClick; a checkable
         * row calls onItemChecked and then onItemCheckedChanged with the same value.
         */
        default void onItemChecked(View view, boolean isChecked) {
        }

        default void onItemCheckedChanged(View view, boolean isChecked) {
        }
    }

    protected final ImageView icon;
    protected final TextView title;
    protected final View redPoint;
    protected final TextView rightText;
    protected final ImageView arrow;
    private Switch switchView;
    private ItemLineListener listener;

    public ItemLineView(Context context) {
        this(context, null);
    }

    public ItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The indices follow this attribute array, so 0 is checkable and 1 is text; recycle must
        // come after both reads.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checkable, android.R.attr.text});
        boolean checkable = a.getBoolean(0, false);
        CharSequence text = a.getText(1);
        a.recycle();
        // 6dp in pixels, used as the red dot's size, as the gap after it, and as the gap before
        // the arrow.
        int dot = Util.dipToPixel(context, 6f);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(Util.dipToPixel(context, 24f), Util.dipToPixel(context, 24f)));
        title = new TextView(context);
        title.setText(text);
        title.setTextSize(16);
        title.setPadding(Util.dipToPixel(context, 12f), 0, 0, 0);
        // Width 0 with weight 1 lets the title fill whatever space is left, which pushes the dot,
        // right text and trailing control to the right edge.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        redPoint = new View(context);
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(Color.rgb(231, 50, 40));
        redPoint.setBackground(red);
        redPoint.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(dot, dot);
        lp.rightMargin = dot;
        addView(redPoint, lp);
        rightText = new TextView(context);
        rightText.setTextColor(Color.GRAY);
        addView(rightText);
        arrow = new ImageView(context);
        // The arrow ImageView is created either way, but only a non-checkable row adds it to the
        // layout and gives it an image.
        if (checkable) {
            switchView = new Switch(context);
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // With no listener the change is dropped, but the switch still flips.
                    if (listener == null) return;
                    listener.onItemChecked(ItemLineView.this, isChecked);
                    listener.onItemCheckedChanged(ItemLineView.this, isChecked);
                }
            });
            addView(switchView);
        } else {
            arrow.setImageResource(R.drawable.aT);
            LayoutParams alp = new LayoutParams(Util.dipToPixel(context, 16f), Util.dipToPixel(context, 16f));
            alp.leftMargin = dot;
            addView(arrow, alp);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(ItemLineView.this);
            }
        });
        // Runs last because it colours the title, so the title view must already exist.
        onThemeChanged(false);
    }

    public void setOnItemListener(ItemLineListener listener) {
        this.listener = listener;
    }

    public void setRedPoint(boolean show) {
        redPoint.setVisibility(show ? VISIBLE : GONE);
    }

    public void clearRedPoint() {
        setRedPoint(false);
    }

    /** Takes the badge off the row. */
    public void reset() {
        clearRedPoint();
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /**
     * Does nothing on a row without a switch. A real change of state reaches the listener through
     * the switch's change callback, just as a user toggle does; with anim false the thumb jumps to
     * its new position instead of sliding.
     */
    public void setChecked(boolean checked, boolean anim) {
        if (switchView == null) return;
        switchView.setChecked(checked);
        if (!anim) switchView.jumpDrawablesToCurrentState();
    }

    @Override
    public void onThemeChanged(boolean animated) {
        title.setTextColor(ThemeManager.getInstance().getColor(R.color.item_title));
    }
}
