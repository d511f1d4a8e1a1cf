/*
 * Builds in code a vertical head: avatar, name, a row with the VIP and coupon entries, and a
 * reading-time line. Its look depends on two fields, user (null when signed out) and loading.
 * Every state change sets them and then calls refresh, which rewrites the texts and shows the VIP
 * and coupon entries only while a user is set. setData also fetches the avatar by address, and one
 * listener given to setOnMeHeadViewListener tells VIP, coupon and head taps apart.
 */
package com.torbedor.iReader.ui.view.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import dt.CoinBalance;

/**
 * The Mine tab's head: avatar and name (or the login prompt), the VIP and coupon entries, and
 * today's reading time.
 */
public class MineHeadView extends LinearLayout {

    public interface OnHeadListener {
        void onHeadVipClick();

        void onHeadCouponClick();

        void onHeadClick();
    }

    private final ImageView avatar;
    private final TextView name;
    private final TextView vip;
    private final TextView coupon;
    private final TextView time;
    /**
     * Null means signed out; showLoggedOut and release both clear it.
     */
    private CoinBalance.User user;
    /**
     * While set, the name line shows the loading text whatever user holds.
     */
    private boolean loading;

    public MineHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        avatar = new ImageView(context);
        avatar.setImageResource(R.drawable.mine_avatar);
        int size = Util.dipToPixel(context, 56f);
        addView(avatar, new LayoutParams(size, size));
        // text adds each view to its parent as it is made, so the order of these calls is the
        // on-screen order.
        name = text(this);
        name.setTextSize(18);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        addView(row);
        vip = text(row);
        coupon = text(row);
        time = text(this);
        applyTheme();
        // Starts signed out, so the login prompt shows until data arrives.
        showLoggedOut();
    }

    private TextView text(LinearLayout parent) {
        TextView view = new TextView(getContext());
        int pad = Util.dipToPixel(getContext(), 6f);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        parent.addView(view);
        return view;
    }

    public void setOnMeHeadViewListener(final OnHeadListener listener) {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are told apart by which view was hit; the avatar and the name both lead to
                // onHeadClick. The time line gets no listener.
                if (v == vip) listener.onHeadVipClick();
                else if (v == coupon) listener.onHeadCouponClick();
                else listener.onHeadClick();
            }
        };
        vip.setOnClickListener(click);
        coupon.setOnClickListener(click);
        avatar.setOnClickListener(click);
        name.setOnClickListener(click);
    }

    public void applyTheme() {
        int color = ThemeManager.getInstance().getColor(R.color.mine_head_text);
        name.setTextColor(color);
        vip.setTextColor(color);
        coupon.setTextColor(color);
        time.setTextColor(color);
    }

    /** Today's reading time, in minutes. */
    public void updateTime(int minutes) {
        // The minutes fill the format argument of the mine_read_time string.
        time.setText(getResources().getString(R.string.mine_read_time, minutes));
    }

    public void setData(CoinBalance.User data) {
        user = data;
        loading = false;
        refresh();
        // Without an avatar address no fetch is made, and the avatar stays as it was.
        if (TextUtils.isEmpty(data.avatar)) return;
        VolleyLoader.getInstance().get(data.avatar, FileDownloadConfig.getDownloadFullIconPathHashCode(data.avatar), new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // The user check drops the bitmap if a sign-out or release happened before the
                // image arrived, so a signed-out head does not show it.
                if (bitmap != null && user != null) avatar.setImageBitmap(bitmap);
            }
        });
    }

    public void showLoggedOut() {
        user = null;
        loading = false;
        // Restores the default avatar, since setData may have replaced it with a fetched bitmap.
        avatar.setImageResource(R.drawable.mine_avatar);
        refresh();
    }

    public void showLoading() {
        loading = true;
        refresh();
    }

    /** Back to the signed-out look, as after a failed fetch. */
    public void resetState() {
        showLoggedOut();
    }

    /** Shows again what the head holds. */
    public void refresh() {
        boolean in = user != null;
        // Loading wins over the other states; otherwise a user shows their name, and no user shows
        // the login prompt.
        name.setText(loading ? getResources().getString(R.string.mine_loading) : in ? user.name : getResources().getString(R.string.mine_login));
        vip.setText(in && user.vip ? R.string.mine_vip_on : R.string.mine_vip_off);
        // Signed out passes 0, although the entry is hidden then.
        coupon.setText(getResources().getString(R.string.mine_coupons, in ? user.coupons : 0));
        vip.setVisibility(in ? VISIBLE : GONE);
        coupon.setVisibility(in ? VISIBLE : GONE);
    }

    public void release() {
        user = null;
    }
}
