/*
 * Builds the "mine" tab: a header with the user's account state, an account line with a recharge
 * button, and a column of item rows, all inside a scroll view. The view tree is inflated once and
 * kept, so later onCreateView calls only reapply the theme background. Every tap, row toggle or
 * header callback is forwarded to MinePresenter, which pushes results back through the public
 * show, set and reset methods. A resumed flag, set in onResume and cleared in onPause, gates
 * clicks, header callbacks, the night mask animation and the one-time guide overlay.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.guide.GuideOverlay;
import com.torbedor.iReader.guide.GuideRecord;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.MinePresenter;
import com.torbedor.iReader.ui.view.ColorBackgroundDrawable;
import com.torbedor.iReader.ui.view.mine.AccountLineView;
import com.torbedor.iReader.ui.view.mine.MineHeadView;
import com.torbedor.iReader.ui.view.widget.ItemLineView;
import dt.CoinBalance;

public class MineFragment extends BaseFragment<MinePresenter> implements View.OnClickListener, OnThemeChangedListener, MineHeadView.OnHeadListener, ItemLineView.ItemLineListener {

    /**
     * Kept for the fragment's lifetime, so the view fields below are bound and their listeners set
     * only the first time onCreateView runs.
     */
    private View rootView;

    private MineHeadView headView;

    private ScrollView scrollView;
    private ItemLineView helpItem;
    private ItemLineView balanceItem;
    private ItemLineView orderItem;
    private ItemLineView couponItem;
    private ItemLineView exitItem;
    private ItemLineView settingsItem;
    private ItemLineView feedbackItem;
    private AccountLineView accountLine;
    private ItemLineView autoSyncItem;
    private ItemLineView redPointItem;

    /**
     * The presenter is built here with a reference to this fragment, so mPresenter is set before
     * any view callback can reach it.
     */
    public MineFragment() {
        MinePresenter presenter = new MinePresenter(this);
        setPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and binds. Later calls return the same tree, which avoids
        // adding the status bar padding a second time.
        if (rootView == null) {
            rootView = inflater.inflate(com.vellelor.iReaderFree.R.layout.dk, container, false);

            scrollView = (ScrollView) rootView.findViewById(com.torbedor.ad.R.id.as);

            redPointItem = (ItemLineView) rootView.findViewById(com.vellelor.iReaderFree.R.id.qH);
            accountLine = (AccountLineView) rootView.findViewById(com.vellelor.iReaderFree.R.id.qE);
            couponItem = (ItemLineView) rootView.findViewById(com.vellelor.iReaderFree.R.id.qL);
            balanceItem = (ItemLineView) rootView.findViewById(com.vellelor.iReaderFree.R.id.qK);
            orderItem = (ItemLineView) rootView.findViewById(com.vellelor.iReaderFree.R.id.qI);
            settingsItem = (ItemLineView) rootView.findViewById(com.vellelor.iReaderFree.R.id.qJ);
            helpItem = (ItemLineView) rootView.findViewById(com.vellelor.iReaderFree.R.id.qG);
            autoSyncItem = (ItemLineView) rootView.findViewById(com.vellelor.iReaderFree.R.id.qD);
            exitItem = (ItemLineView) rootView.findViewById(com.vellelor.iReaderFree.R.id.qF);
            headView = (MineHeadView) rootView.findViewById(com.vellelor.iReaderFree.R.id.qB);
            feedbackItem = (ItemLineView) rootView.findViewById(com.vellelor.iReaderFree.R.id.rC);

            redPointItem.setOnItemListener(this);
            accountLine.setOnClickListener(this);
            couponItem.setOnItemListener(this);
            balanceItem.setOnItemListener(this);
            orderItem.setOnItemListener(this);
            settingsItem.setOnItemListener(this);
            helpItem.setOnItemListener(this);
            autoSyncItem.setOnItemListener(this);
            exitItem.setOnItemListener(this);
            feedbackItem.setOnItemListener(this);
            headView.setOnMeHeadViewListener(this);

            ViewGroup viewGroup = (ViewGroup) rootView.findViewById(com.vellelor.iReaderFree.R.id.vA);
            viewGroup.setClipToPadding(true);

            // With a transparent status bar, content would sit under it, so the scroll view is
            // pushed down by the status bar height, once for the kept root view.
            if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() + Util.getStatusBarHeight(), scrollView.getPaddingRight(), scrollView.getPaddingBottom());
            }
        }
        // Runs on every call, including reuse, so a kept root view picks up a theme that changed
        // while it was detached.
        refreshBackground();
        return rootView;
    }

    /**
     * The content area takes the theme's content background. The header takes a solid
     * ColorBackgroundDrawable when theme boolean l is true, otherwise theme drawable rR. Only in
     * the solid case can startNightMaskAnimation animate it.
     */
    private void refreshBackground() {

        rootView.findViewById(com.vellelor.iReaderFree.R.id.vA).setBackgroundDrawable(ThemeUtil.getContentBackground());
        Drawable headDrawable = null;
        if (ThemeManager.getInstance().getBoolean(com.vellelor.iReaderFree.R.bool.l)) {
            headDrawable = new ColorBackgroundDrawable(ThemeManager.getInstance().getColor(com.vellelor.iReaderFree.R.color.hc));
        } else {
            headDrawable = ThemeManager.getInstance().getDrawable(com.vellelor.iReaderFree.R.drawable.rR);
        }
        // On API 19 and below the header is put on a software layer before its background is set.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            ViewCompat.setLayerType(headView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        }
        headView.setBackgroundDrawable(headDrawable);
    }

    @Override
    public void onThemeChanged(boolean refreshAll) {
        super.onThemeChanged(refreshAll);
        headView.applyTheme();

        refreshBackground();
        refreshItemThemes();

        // The animation only restarts while the fragment is visible. A hidden fragment gets it in
        // onResume instead.
        if (resumed) {
            startNightMaskAnimation();
        }
    }

    /**
     * Every row, and the account line, is forced to refresh (true) so its colors match the new
     * theme.
     */
    private void refreshItemThemes() {
        autoSyncItem.onThemeChanged(true);
        couponItem.onThemeChanged(true);
        redPointItem.onThemeChanged(true);
        balanceItem.onThemeChanged(true);
        orderItem.onThemeChanged(true);
        settingsItem.onThemeChanged(true);
        helpItem.onThemeChanged(true);
        exitItem.onThemeChanged(true);
        feedbackItem.onThemeChanged(true);
        accountLine.onThemeChanged(true);
    }

    public void setRedPointVisible(boolean visible) {
        redPointItem.setRedPoint(visible);
    }

    public void setHeadTime(int time) {
        headView.updateTime(time);
    }

    /**
     * The account line text joins coins and vouchers, e.g. coins 120 and vouchers 5 give
     * "120阅饼/5代金券". The coupon text is cleared, where the logged-out state shows string sE
     * instead.
     */
    public void showCoinBalance(CoinBalance data) {
        headView.setData(data.user);
        setRechargeAttr(data.account.coins + "阅饼/" + data.account.vouchers + "代金券");
        balanceItem.setRightText(data.balanceEntry.text);
        couponItem.setRightText("");
    }

    public void showLoggedOut() {
        headView.showLoggedOut();
        setRechargeAttr("");
        balanceItem.setRightText("");
        couponItem.setRightText(getString(com.vellelor.iReaderFree.R.string.sE));
    }

    public void showHeadLoading() {
        headView.showLoading();
    }

    /**
     * Works like showLoggedOut but calls the header's resetState rather than showLoggedOut, and
     * also hides the red point.
     */
    public void resetHeadState() {
        headView.resetState();
        setRechargeAttr("");
        balanceItem.setRightText("");
        couponItem.setRightText(getString(com.vellelor.iReaderFree.R.string.sE));
        redPointItem.setRedPoint(false);
    }

    public void setAutoSyncChecked(boolean isChecked, boolean anim) {
        autoSyncItem.setChecked(isChecked, anim);
    }

    public void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * The instanceof test is false for null, so only a solid-color header background is animated.
     */
    private void startNightMaskAnimation() {
        if (headView.getBackground() != null && headView.getBackground() instanceof ColorBackgroundDrawable) {
            ((ColorBackgroundDrawable) headView.getBackground()).startAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first so a guide runnable still queued from onResume sees the pause and does not
        // open an overlay.
        resumed = false;
        if (guideView != null) {
            guideView.dismiss();
        }
    }

    /**
     * True only between onResume and onPause. Clicks and guide display check it so nothing starts
     * while the fragment is not visible.
     */
    private boolean resumed;

    @Override
    public void onResume() {
        super.onResume();
        // Runs before resumed is set. showGuideIfNeeded must come after it, because its posted
        // runnable reads resumed.
        startNightMaskAnimation();
        resumed = true;
        showGuideIfNeeded();
    }

    @Override
    public void onDestroy() {
        // The header is released before super.onDestroy. The null check covers a fragment
        // destroyed before onCreateView ever bound it.
        if (headView != null) {
            headView.release();
        }

        super.onDestroy();
    }

    @Override
    public void onHeadVipClick() {
        if (resumed) {
            mPresenter.onHeadVipClick();
        }
    }

    @Override
    public void onHeadCouponClick() {

        if (resumed) {
            mPresenter.onHeadCouponClick();
        }
    }

    @Override
    public void onHeadClick() {
        // Unlike the VIP and coupon callbacks, a header tap is forwarded even when the fragment is
        // not resumed.
        mPresenter.onHeadClick();
    }

    private void showGuideIfNeeded() {
        if (GuideRecord.shouldShow("guide11", 1002)) {
            // 延迟弹出
            accountLine.post(new Runnable() {
                @Override
                public void run() {
                    // The point is the vertical centre of the account line below the status bar.
                    // For example, window y 400, status bar 60 and height 100 give 400 - 60 + 50 =
                    // 390.
                    int[] point = new int[2];
                    accountLine.getLocationInWindow(point);
                    point[1] -= Util.getStatusBarHeight();
                    point[1] += accountLine.getMeasuredHeight() / 2;

                    // If the fragment was paused before this ran, the guide11 key is written as
                    // true and no overlay is shown.
                    if (!resumed) {
                        SPHelperTemp.getInstance().setBoolean("guide11", true);
                        return;
                    }
                    // One overlay is created lazily and reused on later resumes. onPause dismisses
                    // it.
                    if (guideView == null) {
                        guideView = new GuideOverlay();
                    }
                    guideView.show(getActivity(), getView(), point, "guide11");
                }
            });
        }
    }

    private GuideOverlay guideView;

    /**
     * @param view      点击事件发生的控件
     * @param isChecked 当前的item选中与否
     */
    @Override
    public void onItemCheckedChanged(View view, boolean isChecked) {
        // Only the auto-sync row reports a checked state. Changes from any other view are ignored.
        if (view == autoSyncItem) {
            mPresenter.onAutoSyncChanged(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignored while paused, and when Util.inQuickClick reports another click within 200 ms.
        if (!resumed || Util.inQuickClick(200L)) {// 防止多次点击
            return;
        }

        if (v == redPointItem) {
            mPresenter.onRedPointItemClick();
            // The red point is cleared after the presenter is told, so the tap itself always
            // reaches the presenter.
            redPointItem.clearRedPoint();
        } else if (v == accountLine) {
            mPresenter.onAccountClick();
        } else if (v == couponItem) {
            mPresenter.onCouponClick();
        } else if (v == balanceItem) {
            mPresenter.onBalanceClick();
        } else if (v == orderItem) {
            mPresenter.onOrderClick();
        } else if (v == settingsItem) {
            mPresenter.onSettingsClick();
        } else if (v == helpItem) {
            mPresenter.onHelpClick();
        } else if (v == autoSyncItem) {
            mPresenter.onAutoSyncClick();
        } else if (v == exitItem) {
            mPresenter.onExitClick();
        } else if (v == feedbackItem) {
            mPresenter.onFeedbackClick();
        }
    }

    /**
     * Posted to the base fragment's handler, so the header refresh runs on a later turn of that
     * handler's queue rather than inside the caller.
     */
    public void refreshHead() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                headView.refresh();
            }
        });
    }

    private void setRechargeAttr(String accountInfo) {
        // A new listener is attached on every call. Its click logs a click event with page_type
        // "mine" and cli_res_type "recharge", then hands off to the presenter.
        accountLine.setAttr(accountInfo, "充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("page_type", "mine");
                params.put("cli_res_type", "recharge");
                PluginRely.clickEvent(params, true, null);
                mPresenter.onRechargeClick();
            }
        });
    }
}
