/*
 * Stand-in for the insert-page ad SDK (ads cannot be had here): a plain box that says it is an
 * ad. Being shown and tapped go to the ad report service (AdHelper), as the SDK's would.
 */
package com.torbedor.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

public class InsertPageAd {
    private final TextView view;

    public InsertPageAd(final Context context) {
        view = new TextView(context);
        view.setText("AD");
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(214, 120, 40));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.getInstance().report(context, 1, new HashMap<String, String>());
            }
        });
    }

    public View getView() {
        return view;
    }

    /** Reports the ad as shown. */
    public void onShow() {
        AdHelper.getInstance().report(view.getContext(), 0, new HashMap<String, String>());
    }

    /** Whether a tap on the ad opens it. */
    public boolean isClickable() {
        return true;
    }
}
