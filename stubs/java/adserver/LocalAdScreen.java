/*
 * Stand-in for an ad network's full-screen ad (the network cannot be had here): a plain screen
 * with the ad's text; tapping it clicks the ad, its Close button or Back closes it.
 */
package adserver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

class LocalAdScreen extends Dialog {

    LocalAdScreen(Context context, String text, Runnable onClick, final Runnable onClose) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setTag("ad");
        ad.setText(text);
        ad.setTextSize(24);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.parseColor("#283593"));
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> onClick.run());
        root.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setTag("close");
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.parseColor("#212121"));
        close.setPadding(30, 15, 30, 15);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(30, 30, 30, 30);
        root.addView(close, lp);
        close.setOnClickListener(v -> cancel());
        setOnCancelListener(d -> onClose.run());
        setContentView(root);
    }

    static long number(java.util.Map<String, Object> extras, String key) {
        Object value = extras.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
