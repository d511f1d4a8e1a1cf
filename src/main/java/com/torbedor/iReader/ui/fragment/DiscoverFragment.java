/*
 * Shows the discover tab as a scrollable list of LineItemData rows. The root view is inflated once
 * and cached; later onCreateView calls return it and only reapply the theme. showItems rebuilds
 * the list from DiscoverData, giving each item a row and a divider. A row stores its item as a
 * tag, and a click while resumed clears the row's badge and passes the item to
 * mPresenter.onItemClick. The themed background is applied on view creation and on theme change,
 * and it is refreshed in onResume. The PlayTrendsView is registered with PlayTrendsHelper when the
 * root is first inflated and unregistered in onDestroy.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.discover.DiscoverData;
import com.torbedor.iReader.discover.LineItemData;
import com.torbedor.iReader.discover.LineItemData.FocusInfo;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.DiscoverPresenter;
import com.torbedor.iReader.ui.view.ColorBackgroundDrawable;
import com.torbedor.iReader.ui.view.discover.DiscoverItemLineView;
import com.torbedor.iReader.ui.view.widget.ItemLineView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import trends.PlayTrendsHelper;

public class DiscoverFragment extends BaseFragment<DiscoverPresenter> implements OnThemeChangedListener, ItemLineView.ItemLineListener {

    private ScrollView scrollView;
    private View themeView;
    private View contentView;
    private PlayTrendsView playTrendsView;
    private View rootView;
    /**
     * True between onResume and onPause. onClick uses it to ignore clicks at other times.
     */
    private boolean resumed;
    private ViewGroup itemContainer;

    public DiscoverFragment() {
        DiscoverPresenter presenter = new DiscoverPresenter(this);
        setPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root is reused, so the lookups, the helper registration and the padding run
        // only for the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dh, container, false);
            scrollView = (ScrollView) rootView.findViewById(com.torbedor.ad.R.id.as);
            themeView = rootView.findViewById(R.id.BP);
            contentView = rootView.findViewById(R.id.vA);
            playTrendsView = (PlayTrendsView) rootView.findViewById(R.id.bl);
            // This registration pairs with the unregister in onDestroy.
            PlayTrendsHelper.register(playTrendsView);
            itemContainer = (ViewGroup) rootView.findViewById(R.id.hj);
            // Only for a new root view, so a reused one keeps the status bar height added once.
            if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() + Util.getStatusBarHeight(), scrollView.getPaddingRight(),
                        scrollView.getPaddingBottom());
            }
        }
        // This runs on every call, even with a cached root, so a returning view picks up a theme
        // change made while it was detached.
        applyTheme();
        return rootView;

    }

    private void applyTheme() {
        contentView.setBackgroundDrawable(ThemeUtil.getContentBackground());
        // The theme's boolean l chooses between a solid colour drawable built from colour hc and
        // the theme drawable rR.
        Drawable background = ThemeManager.getInstance().getBoolean(R.bool.l) ? new ColorBackgroundDrawable(
                ThemeManager.getInstance().getColor(R.color.hc)) : ThemeManager.getInstance().getDrawable(R.drawable.rR);
        // On API level 19 and below, themeView gets a software layer before its background is set.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            ViewCompat.setLayerType(themeView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        }
        themeView.setBackgroundDrawable(background);
    }

    @Override
    public void onThemeChanged(boolean themeChanged) {
        super.onThemeChanged(themeChanged);
        applyTheme();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The instanceof test alone already rules out null. Only a colour background is refreshed.
        if (themeView.getBackground() != null && themeView.getBackground() instanceof ColorBackgroundDrawable) {
            ((ColorBackgroundDrawable) themeView.getBackground()).refresh();
        }
        resumed = true;
    }

    @Override
    public void onDestroy() {
        PlayTrendsHelper.unregister(playTrendsView);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the fragment is paused are dropped.
        if (!resumed) {
            return;
        }
        // Only rows built by addItemView carry a LineItemData tag, so other views are ignored.
        if (v instanceof ItemLineView && v.getTag() != null && v.getTag() instanceof LineItemData) {
            // The badge and right text are cleared before the presenter handles the item.
            resetItem((ItemLineView) v);
            mPresenter.onItemClick((LineItemData) v.getTag());
        }
    }

    @Override
    public void onItemChecked(View buttonView, boolean isChecked) {
    }

    public void showItems(DiscoverData discoverData) {
        // Clearing first makes repeated calls replace the list rather than append to it. Every
        // item adds a row and then a divider, so two items give four children, the last of them a
        // divider. No items leaves the container empty.
        itemContainer.removeAllViews();
        for (LineItemData item : discoverData.items) {
            addItemView(item);
            addDivider();
        }
    }

    private void addItemView(LineItemData item) {
        DiscoverItemLineView lineView = new DiscoverItemLineView(getActivity());
        lineView.setTitle(item.title);

        // Icon precedence: an icon string wins and is loaded through setLeftIcon, with a
        // transparent drawable set first. Otherwise a non-zero resId is used. Otherwise the icon
        // is transparent.
        if (!TextUtils.isEmpty(item.icon)) {
            lineView.setIconDrawable(new ColorDrawable(0));
            lineView.setLeftIcon(item.icon);
        } else if (item.resId != 0) {
            lineView.setIconDrawable(getResources().getDrawable(item.resId));
        } else {
            lineView.setIconDrawable(new ColorDrawable(0));
        }

        lineView.setContentDescription("ceshiyixiaha");

        lineView.setArrowDrawable(getResources().getDrawable(R.drawable.aT));
        lineView.setTag(item);
        lineView.setOnItemListener(this);
        // The focus badge is decided by the presenter's key for this item. See applyFocusStyle.
        applyFocusStyle(lineView, item.focus, mPresenter.getFocusKey(item));
        // Each row is full width and 60 dp tall, with 20 dp padding on the left and right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(getActivity(), 60));
        lineView.setPadding(Util.dipToPixel2(getActivity(), 20), 0, Util.dipToPixel2(getActivity(), 20), 0);
        addThemeView(lineView, "background", R.drawable.uC);
        addThemeView(lineView);
        itemContainer.addView(lineView, lp);
    }

    private void addDivider() {
        View line = new View(getActivity());
        line.setBackgroundResource(R.drawable.iv);
        // Dividers are 1 pixel tall and inset 15 dp on each side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lp.leftMargin = Util.dipToPixel2(getActivity(), 15);
        lp.rightMargin = Util.dipToPixel2(getActivity(), 15);
        itemContainer.addView(line, lp);
    }

    public void applyFocusStyle(DiscoverItemLineView lineView, FocusInfo focus, String key) {
        // An empty key leaves the row and focus.visible unchanged.
        if (!TextUtils.isEmpty(key)) {
            // The presenter's answer is stored back into the item's FocusInfo, so focus.visible
            // holds the latest check.
            focus.visible = mPresenter.checkFocus(key, focus);
            if (!focus.visible) {
                // 不可见，不显示
                lineView.setNewRedPointVisibility(false);
                lineView.setRightText("");
            } else if ("focus_style_3".equals(focus.style)) {
                lineView.setNewRedPointVisibility(true);
                lineView.setRightText("");
            } else if ("focus_style_4".equals(focus.style)) {
                lineView.setNewRedPointVisibility(false);
                lineView.setRightText(focus.rightText);
            } else {
                lineView.setNewRedPointVisibility(false);
                lineView.setRightText("");
            }
        }
    }

    private void resetItem(ItemLineView itemLineView) {
        // Both the view's reset and an empty right text are applied, so a focus_style_4 label is
        // cleared as well.
        itemLineView.reset();
        itemLineView.setRightText("");
    }

    public void scrollToTop() {
        // This scrolls the outer ScrollView back to its top.
        scrollView.scrollTo(0, 0);
    }
}
