/*
 * A preference whose widget area holds an icon, shown or hidden according to rightIconVisible.
 * That flag starts false, so the icon stays hidden until setRightIconVisible(true).
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;

/**
 * A settings row with a mark at its right end, shown or hidden as the page says.
 */
public class PreferenceRightIcon extends Preference {
    private boolean rightIconVisible;

    public PreferenceRightIcon(Context context) {
        this(context, null);
    }

    public PreferenceRightIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.setting_right_icon);
    }

    public void setRightIconVisible(boolean visible) {
        // An unchanged value returns early. Otherwise notifyChanged has the list bind the row
        // again, which runs onBindView.
        if (rightIconVisible == visible) return;
        rightIconVisible = visible;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // GONE, not INVISIBLE, frees the icon's space when hidden.
        view.findViewById(R.id.setting_right_icon).setVisibility(rightIconVisible ? View.VISIBLE : View.GONE);
    }
}
