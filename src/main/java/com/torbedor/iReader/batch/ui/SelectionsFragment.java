/*
 * Runs the batch chapter selection screen: a tabbed ViewPager of chapter pages above a bottom bar
 * with a three-state select-all box, a buy or download button and a free-space hint. The
 * SelectionsPresenter built in the constructor holds data and selection; this fragment forwards
 * clicks to it and offers public methods (showData, updateStatus, refreshCurrentPage,
 * notifyAllAdapters, showLoadingState) that redraw from presenter state. currentPosition tracks
 * the shown page and is the page passed to checkAll and getCheckedStatus; it is saved and restored
 * with the pager adapter's state. Request type 28 switches strings, statistics calls and clearing
 * of the cartoon head result on destroy.
 */
package com.torbedor.iReader.batch.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.adapter.SelectionPagerAdapter;
import com.torbedor.iReader.batch.adapter.DownloadDataAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.presenter.SelectionsPresenter;
import com.torbedor.iReader.batch.ui.view.BubbleView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;

import stat.BatchStatHelper;

import color.ColorUtils;

import java.util.List;

public class SelectionsFragment<T extends DownloadData> extends BaseFragment<SelectionsPresenter> {

    public static final String TAG = SelectionsFragment.class.getSimpleName();
    private ZYViewPager viewPager;
    private SlidingCenterTabStrip tabStrip;
    private ThreeStateCheckBox checkBox;
    private TextView selectAllText;
    private TextView infoText;
    private TextView buyButton;
    private TextView spaceText;
    private View tipView;
    private BallProgressBar loadingProgress;
    private LinearLayout emptyLayout;
    private View retryView;
    /**
     * Index of the page on screen, updated in onPageSelected and starting at 0.
     */
    private int currentPosition;
    private BubbleView bubbleView;
    private SelectionPagerAdapter pagerAdapter;
    /**
     * Set by updateBottomBar when the selected size is at least the free space; while true the
     * button stays greyed out.
     */
    private boolean insufficientSpace = false;//购买存储是否够了
    /**
     * True while the pager is not idle, so buy clicks during a swipe are ignored.
     */
    private boolean pageScrolling = false;

    public SelectionsFragment() {

        // Creating the presenter here makes mPresenter available before any lifecycle callback
        // uses it.
        SelectionsPresenter selectionsPresenter = new SelectionsPresenter<>(this);
        setPresenter(selectionsPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dm, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("viewpager", currentPosition);
        pagerAdapter.saveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current value when the key is absent.
            currentPosition = savedInstanceState.getInt("viewpager", currentPosition);
            // The adapter is only set once showData has run with data, so the page is reapplied
            // only then.
            if (viewPager.getAdapter() != null) {
                viewPager.setCurrentItem(currentPosition);
                viewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(getString(R.string.xm));
        bubbleView = new BubbleView(getActivity());
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.jumpDownloadFragment();
                // Statistics for this click are recorded only for request type 28.
                if (28 == mPresenter.getReqType()) {
                    BatchStatHelper.statClickDownloadManager(mPresenter.getBookId());
                }
            }
        });
        mToolbar.addMenuView(bubbleView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        checkBox = (ThreeStateCheckBox) findViewById(R.id.fC);
        selectAllText = (TextView) findViewById(R.id.CA);
        viewPager = (ZYViewPager) findViewById(R.id.Dz);
        pagerAdapter = new SelectionPagerAdapter<>(mPresenter.getReqType());
        // Adapter state is restored before any data arrives through showData.
        pagerAdapter.restoreInstanceState(savedInstanceState);
        tabStrip = (SlidingCenterTabStrip) findViewById(R.id.xY);
        infoText = (TextView) findViewById(R.id.CC);
        buyButton = (TextView) findViewById(R.id.CB);
        spaceText = (TextView) findViewById(R.id.CD);
        tipView = findViewById(R.id.eM);
        loadingProgress = (BallProgressBar) findViewById(R.id.wq);
        emptyLayout = (LinearLayout) findViewById(R.id.pu);
        loadingProgress.setMaxRadius(Util.dipToPixel(getActivity(), 7));
        loadingProgress.setMinRadius(Util.dipToPixel(getActivity(), 3));
        loadingProgress.setDistance(Util.dipToPixel(getActivity(), 10));
        retryView = findViewById(R.id.wr);


        buyButton.setBackgroundResource(R.drawable.oQ);
        //修改颜色
        int normal = getResources().getColor(R.color.aP);
        // The pressed colour is the normal colour at half alpha; disabled uses a separate colour.
        int pressed = ColorUtils.adjustAlpha(normal, 0.5f);
        int disabledColor = getResources().getColor(R.color.cj);
        selectAllText.setTextColor(Util.createColorStateList(normal, pressed, disabledColor));


        bindClickListeners();
        // Starts in the nothing-selected state: button disabled, tip shown, space hint slid out.
        updateBottomBar(0, 0, 0l);


    }

    /**
     * Compares the selected size with current free space and picks hint colour, labels and button
     * state; for example 600 MB selected with 500 MB free marks space insufficient and greys the
     * button whatever the counts. Equal sizes also count as insufficient.
     */
    public void updateBottomBar(int selectedCount, int chargeCount, long selectedStorage) {
        long hasStorage = StorageUtil.getFreeSpace();
        String hasStorageStr = StorageUtil.formatSize(hasStorage);
        String selectedStorageStr = StorageUtil.formatSize(selectedStorage);
        // spaceText is null before onViewCreated, so calls made earlier change nothing.
        if (spaceText != null) {
            spaceText.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            if (selectedStorage >= hasStorage) {
                //空间爆炸
                insufficientSpace = true;
                spaceText.setBackgroundColor(Color.argb(240, 232, 85, 77));
                String infoStr = String.format(getString(R.string.Gd), selectedStorageStr, hasStorageStr);
                spaceText.setTextColor(getContext().getResources().getColor(R.color.cx));
                spaceText.setText(infoStr);
            } else {
                insufficientSpace = false;
                spaceText.setBackgroundColor(Color.argb(240, 213, 217, 225));
                String infoStr = String.format(getString(R.string.Gf), selectedStorageStr, hasStorageStr);
                spaceText.setText(infoStr);
                spaceText.setTextColor(getContext().getResources().getColor(R.color.cn));
            }


            // Reset to enabled first so each branch below only has to disable.
            buyButton.setAlpha(1);
            buyButton.setEnabled(true);
            // Paid chapters are checked first, so any charge count shows the buy label; the string
            // gets both counts, for example 5 selected and 2 to pay.
            if (chargeCount > 0) {
                String selectInfoStr = String.format(28 == mPresenter.getReqType() ?
                        getString(R.string.FX) : getString(R.string.FW), selectedCount, chargeCount);
                buyButton.setText(getString(R.string.FS));
                infoText.setText(Html.fromHtml(selectInfoStr));
                animateSpaceText(true);
            } else if (selectedCount > 0) {
                String selectInfoStr = String.format(28 == mPresenter.getReqType() ?
                        getString(R.string.FV) : getString(R.string.FU), selectedCount);
                buyButton.setText(getString(R.string.ls));
                infoText.setText(Html.fromHtml(selectInfoStr));
                animateSpaceText(true);
            } else {
                String selectInfoStr = 28 == mPresenter.getReqType() ?
                        getString(R.string.FZ) : getString(R.string.FY);
                buyButton.setText(getString(R.string.ls));
                buyButton.setAlpha(0.3f);
                buyButton.setEnabled(false);
                animateSpaceText(false);
                tipView.setVisibility(View.VISIBLE);
                infoText.setText(selectInfoStr);

            }

            // Applied last so it overrides whichever branch enabled the button.
            if (insufficientSpace) {
                //不管选择多少，都要置灰
                buyButton.setText(getString(R.string.ls));
                buyButton.setAlpha(0.3f);
                buyButton.setEnabled(false);
            }

        }
    }

    // Slides the storage hint in or out of view
    private void animateSpaceText(boolean show) {
        // The hidden position is 24dp below rest; showing animates translationY from there to 0
        // and alpha up to 0.94.
        final int transY = Util.dipToPixel(getActivity(), 24);
        AnimatorSet animatorSet = new AnimatorSet();
        if (show) {
            // A translation of 0 means the hint is already shown.
            if (spaceText.getTranslationY() == 0 || animatorSet.isRunning()) {
                return;
            }
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(spaceText, "alpha", 0, 0.94f);
            ObjectAnimator slideUp = ObjectAnimator.ofFloat(spaceText, "translationY", transY, 0);
            animatorSet.play(fadeIn).with(slideUp);
            animatorSet.setDuration(200);
            animatorSet.start();
        } else {
            if (spaceText.getTranslationY() == transY || animatorSet.isRunning()) {
                return;
            }
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(spaceText, "alpha", 0.94f, 0);
            ObjectAnimator slideDown = ObjectAnimator.ofFloat(spaceText, "translationY", 0, transY);
            animatorSet.play(fadeOut).with(slideDown);
            animatorSet.setDuration(200);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Hiding ends with GONE; the next updateBottomBar makes it VISIBLE again.
                    spaceText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            animatorSet.start();
        }
    }

    private void bindClickListeners() {
        checkBox.setOnActionClickedListener(new ThreeStateCheckBox.OnActionClickedListener() {
            @Override
            public void onActionClicked(boolean isChecked) {
                // Selection changes apply only to the page currently shown.
                mPresenter.checkAll(currentPosition, isChecked);

                if (28 == mPresenter.getReqType()) {
                    BatchStatHelper.statCheckAll(mPresenter.getBookId(), isChecked);
                }
            }
        });

        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling first lets isAllChecked report the new state passed to the presenter.
                checkBox.toggleStatus();
                mPresenter.checkAll(currentPosition, checkBox.isAllChecked());
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat clicks and clicks while the pager is moving.
                if (Util.inQuickClick() || pageScrolling) {
                    return;
                }
                mPresenter.clickBuyAndDownload();

                //漫画类型，且点击的按钮不是一直都是置灰状态
                if (28 == mPresenter.getReqType()) {
                    // The stat is chosen by the button's current label: the buy label records a
                    // buy click, the download label a download click.
                    final String tempStr = buyButton.getText().toString();
                    if (!StringUtil.isEmpty(tempStr)) {
                        if (tempStr.equals(getString(R.string.FS))) {
                            BatchStatHelper.statClickBuy(mPresenter.getBookId());
                        } else if (tempStr.equals(getString(R.string.ls))) {
                            BatchStatHelper.statClickDownload(mPresenter.getBookId());
                        }
                    }
                }
            }
        });

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadData();
            }
        });
    }

    public void showData(List<T> data) {
        // With null or empty data the pager keeps no adapter and nothing else is set up.
        if (data == null || data.isEmpty()) {
            return;
        }
        pagerAdapter.setData(data);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setDelegatePageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Syncs the select-all box with the new page's status before refreshing that page.
                setCheckStatus(mPresenter.getCheckedStatus(position));
                pagerAdapter.refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                pageScrolling = state != ViewPager.SCROLL_STATE_IDLE;
                // The download-manager bubble accepts clicks only when the pager is idle.
                bubbleView.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
        tabStrip.setDelegateTabClickListener(new SlidingCenterTabStrip.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                if (viewPager.getCurrentItem() != position) {
                    // Scrolls smoothly only for jumps of at most two pages; for example 0 to 2
                    // animates, 0 to 5 switches at once.
                    boolean smoothScroll = Math.abs(viewPager.getCurrentItem() - position) <= 2;
                    viewPager.setCurrentItem(position, smoothScroll);
                }
            }
        });
        addThemeView(tabStrip); //换肤
    }

    public void refreshCurrentPage() {
        pagerAdapter.refreshPage(currentPosition);
        updateStatus();
    }

    public void notifyAllAdapters() {
        if (viewPager != null) {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                // Page views carry their adapter as a tag, so only pages currently attached to the
                // pager are refreshed.
                Object tag = viewPager.getChildAt(i).getTag();
                if (tag instanceof DownloadDataAdapter) {
                    ((DownloadDataAdapter) tag).notifyDataSetChanged();
                }
            }
        }
        updateStatus();

    }

    public void updateStatus() {
        setCheckStatus(mPresenter.getCheckedStatus(currentPosition));

        // Index 0 is the selected count and index 1 the count of chapters to pay for.
        int[] hotFixInfo = mPresenter.getHotFixSelectCount();
        updateBottomBar(hotFixInfo[0], hotFixInfo[1], mPresenter.getSelectionStorage());
    }

    public void updatePagerData(List<DownloadData> list) {
        if (pagerAdapter != null) {
            pagerAdapter.setData(list);
        }
    }

    public void setDownloadingCount(int count) {
        // Skipped while the fragment is stopped.
        if (!isStoped() && bubbleView != null) {
            bubbleView.setBubbleCount(count);
        }
    }

    public void setCheckStatus(int type) {
        if (checkBox != null) {
            checkBox.setCheckStatus(type);
        }
    }

    public void showLoadingState(boolean showloading, boolean error) {
        // Without an error, showloading chooses between the progress balls and the empty layout;
        // with an error the retry view shows instead.
        if (!error) {
            loadingProgress.setVisibility(showloading ? View.VISIBLE : View.GONE);
            emptyLayout.setVisibility(showloading ? View.GONE : View.VISIBLE);
            retryView.setVisibility(View.GONE);
            checkBox.setEnabled(!showloading);
            bubbleView.setEnabled(!showloading);
        } else {
            retryView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            checkBox.setCheckStatus(2);
            bubbleView.setEnabled(true);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Gives the same greyed state as the insufficient-space path, which lasts until the next
     * updateBottomBar call.
     */
    public void disableBuyButton() {
        buyButton.setText(getString(R.string.ls));
        buyButton.setAlpha(0.3f);
        buyButton.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (28 == mPresenter.getReqType()) {
            // The cast selects which setHeadResult overload receives the null.
            CartoonHelper.setHeadResult((CartoonHeadResult) null);
        }
    }
}
