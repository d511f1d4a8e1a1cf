/*
 * Builds the top title bar of the reading menu, a progress-restore panel near the bottom and an
 * optional add-to-bookshelf icon, and turns each tap on them into a ListenerMenuBar callback that
 * carries the action code stored in the tapped view's tag. build creates the views that the
 * show/hide methods act on; setIRedPointListener and setAddBkVisible only take effect if called
 * before build, because build reads them once. The enter and close animations report the bottom
 * layout's measured height to a MenuOpenCloseListener. Entering can also shake the gift button, at
 * most once per book per calendar day, using a small history file.
 */
package com.torbedor.iReader.ui.window;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.AppFeatureSwitch;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import daynight.DayNightManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ReadMenu_Bar extends WindowReadMenu {

    /**
     * Path of a file under the internal cache dir that holds comma-separated bookId=millis
     * entries, newest first, read and rewritten by shouldShowGiftGuide.
     */
    public static final String EXTRA_GUIDE_SEND_GIFT = PATH.getCacheDirInternal() + ".key_send_gift_history";

    private ListenerMenuBar listenerMenuBar;
    private ImageView backButton, moreButton;
    private Button orderButton, magazineButton;
    private ImageView ttsButton, giftButton, shareButton;
    private ObjectAnimator giftAnimator;
    /**
     * Created inside the try block in build, so it can stay null or be left unattached if any step
     * there throws.
     */
    private NightShadowLinearLayout jumpRemindLayout;
    private ImageView progressRestoreButton;
    private MenuOpenCloseListener menuOpenCloseListener;
    private boolean nightEnabled;
    /**
     * Read only in build; changing it later has no effect on an already built bar.
     */
    protected boolean mIsAddBookShelfVisible;
    private View guideView;
    private View extraView;
    private PlayTrendsView audioView;
    private WindowMenu_Bar.IRedPointListener redPointListener;
    private ListenerBright brightListener;
    private PlayTrendsView.AudioShowClickListener audioShowClickListener;
    /**
     * Exists only when build saw mIsAddBookShelfVisible; it is set back to null once its tap
     * animation ends and it is removed, so every use checks for null.
     */
    private ImageView addBookShelfView;
    /**
     * One listener serves every button; the Integer tag set in build picks the action code sent to
     * listenerMenuBar.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unboxing assumes each view using this listener has an Integer tag, which build gives
            // to all of them.
            int type = (Integer) v.getTag();
            int y = mTitleBarLayout.getTop() + mTitleBarLayout.getPaddingTop();
            // Util.inQuickClick drops rapid repeat taps; the bookshelf animation below lies
            // outside this check and still runs on a dropped tap.
            if (listenerMenuBar != null && !Util.inQuickClick()) {
                listenerMenuBar.onMenuBar(getId(), type, 0, y);
            }
            // Tapping the add-to-bookshelf icon plays an animation and then removes the icon for
            // good.
            if (type == ListenerMenuBar.MENU_BAR_ADD_BOOKSHELF && addBookShelfView != null) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ag);
                // Keeps the end state of the animation until the view is actually removed.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal is posted to the application handler, so it runs after the
                        // animation callback has returned instead of changing the view tree inside
                        // it.
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {

                            @Override
                            public void run() {

                                BookSHUtil.removeFromParent(addBookShelfView);
                                addBookShelfView = null;
                            }
                        });
                    }
                });
                addBookShelfView.startAnimation(animation);
            }
        }
    };

    public ReadMenu_Bar(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReadMenu_Bar(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadMenu_Bar(Activity context) {
        super(context);
    }

    /**
     * A positive bookId marks an online book; 0 or a negative id counts as local, which hides the
     * share button and skips the gift shake.
     */
    public ReadMenu_Bar(Activity context, int bookId, boolean isNotCover, boolean isGiftSwitchOn) {
        super(context);
        mBookId = bookId;
        mIsOnlineBook = bookId > 0;
        mIsNotCover = isNotCover;
        mIsGiftSwitchOn = isGiftSwitchOn;
    }

    public void setAddBkVisible(boolean visible) {
        mIsAddBookShelfVisible = visible;
    }

    /**
     * These show/hide helpers check for null so that calling them before build does nothing.
     */
    public void GoneMore() {
        if (moreButton != null) {
            moreButton.setVisibility(View.GONE);
        }
    }

    public void goneTTS() {
        if (ttsButton != null) {
            ttsButton.setVisibility(View.GONE);
        }
    }

    public void GonePackOrder() {
        if (orderButton != null) {
            orderButton.setVisibility(View.GONE);
        }
    }

    public void VISIBLEPackOrder() {
        if (orderButton != null) {
            orderButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void build(int backgroudId) {
        super.build(backgroudId);
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.fG, null);
        backButton = (ImageView) view.findViewById(R.id.tB);
        moreButton = (ImageView) view.findViewById(R.id.ud);
        orderButton = (Button) view.findViewById(R.id.qX);
        magazineButton = (Button) view.findViewById(R.id.rb);
        ttsButton = (ImageView) view.findViewById(R.id.ra);
        giftButton = (ImageView) view.findViewById(R.id.qW);
        shareButton = (ImageView) view.findViewById(R.id.qZ);
        extraView = view.findViewById(R.id.uA);
        guideView = view.findViewById(R.id.uB);

        // The TTS icon is picked from the night mode at build time only; refreshWhenNightChanged
        // does not swap it.
        if (DayNightManager.getInstance().isNightMode(false)) {
            ttsButton.setImageResource(R.drawable.mA);
        } else {
            ttsButton.setImageResource(R.drawable.mv);
        }

        // The guide view reaches the red-point listener only if that listener was set before
        // build.
        if (redPointListener != null) {
            redPointListener.onViewShow(9, guideView);
        }

        audioView = (PlayTrendsView) view.findViewById(R.id.bp);
        setupExtraViews();
        backButton.setOnClickListener(menuClickListener);
        moreButton.setOnClickListener(menuClickListener);
        orderButton.setOnClickListener(menuClickListener);
        magazineButton.setOnClickListener(menuClickListener);
        ttsButton.setOnClickListener(menuClickListener);
        giftButton.setOnClickListener(menuClickListener);
        shareButton.setOnClickListener(menuClickListener);
        backButton.setTag(ListenerMenuBar.MENU_BAR_BACK);
        moreButton.setTag(ListenerMenuBar.MENU_BAR_MORE);
        orderButton.setTag(ListenerMenuBar.MENU_BAR_PACKAGE);
        magazineButton.setTag(ListenerMenuBar.MENU_BAR_HISTORY);
        ttsButton.setTag(ListenerMenuBar.MENU_BAR_TTS);
        giftButton.setTag(ListenerMenuBar.MENU_BAR_GIFT);
        shareButton.setTag(ListenerMenuBar.MENU_BAR_SHARE);
        addTitleBar(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Anything thrown while building the panel is swallowed, so the title bar still works
        // without it.
        try {
            jumpRemindLayout = (NightShadowLinearLayout) inflate(getContext(), R.layout.fF, null);
            jumpRemindLayout
                    .setRxRy(Util.dipToPixel(getResources(), 6), Util.dipToPixel(getResources(), 6));
            jumpRemindLayout.setVisibility(View.GONE);
            progressRestoreButton = (ImageView) jumpRemindLayout.findViewById(R.id.tV);
            TextView currTextView = (TextView) jumpRemindLayout.findViewById(R.id.tR);
            TextView chapNameTextView = (TextView) jumpRemindLayout.findViewById(R.id.tQ);
            setReadJumpRemind(jumpRemindLayout, progressRestoreButton, chapNameTextView, currTextView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(getResources(), 58));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.leftMargin = Util.dipToPixel2(20);
            params.rightMargin = params.leftMargin;
            // Bottom margin is 149 dp, plus the navigation bar height when immersive display is
            // both possible and enabled in the reading config, so the panel sits above that bar.
            int bottomMargin = Util.dipToPixel(getContext(), 149);
            if (DeviceInfor.isCanImmersive(APP.getAppContext())
                    && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
                bottomMargin += DeviceInfor.getNavigationBarHeight(APP.getCurrActivity());
            }
            params.bottomMargin = bottomMargin;
            addView(jumpRemindLayout, params);
        } catch (Throwable e) {
        }
        if (mIsAddBookShelfVisible) {
            addBookShelfView = new ImageView(getContext());
            addBookShelfView.setImageDrawable(getAddBookShelfDrawable());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Places the icon at the right edge, 60 dp plus a dimension resource below the top.
            lp.topMargin = Util.dipToPixel2(getContext(), 60) + getResources().getDimensionPixelSize(R.dimen.lm);
            addBookShelfView.setLayoutParams(lp);
            addBookShelfView.setOnClickListener(menuClickListener);
            addBookShelfView.setTag(ListenerMenuBar.MENU_BAR_ADD_BOOKSHELF);
            addView(addBookShelfView, lp);
        }
        Util.setContentDesc(view, "window_title_bar");
        Util.setContentDesc(backButton, "back_button");
        Util.setContentDesc(moreButton, "more_button");
        Util.setContentDesc(ttsButton, "TTS");// 听书
        Util.setContentDesc(orderButton, "order");// 订购
        Util.setContentDesc(progressRestoreButton, "progress_restore_button");// 进度恢复按钮
        // With the switch off the gift button is also removed from the title layout; with it on
        // the button stays in the layout but starts hidden, and startGiftAnimation does nothing
        // while it is GONE.
        if (!mIsGiftSwitchOn) {// 礼物开关
            giftButton.setVisibility(View.GONE);
            LinearLayout titleLayout = (LinearLayout) findViewById(R.id.pr);
            titleLayout.removeView(giftButton);
        } else {
            giftButton.setVisibility(View.GONE);
        }
        // Sharing is offered only for online books, that is a positive bookId.
        if (mIsOnlineBook) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);// 分享
        }
        // When the feature switch is off, the TTS button, the guide view and the share button are
        // all hidden.
        if (!AppFeatureSwitch.isEnabled()) {
            hideOptionalButtons(true);
        }
    }

    @Override
    public void setNightCheck(boolean isNight) {
        super.setNightCheck(isNight);
        nightEnabled = isNight;
    }

    public void setListenerBright(ListenerBright brightListener) {
        this.brightListener = brightListener;
    }

    /**
     * Re-resolves the drawables that depend on night mode and invalidates the children of both
     * bars so they redraw; views that are not VISIBLE are skipped.
     */
    public void refreshWhenNightChanged() {
        if (jumpRemindLayout != null && jumpRemindLayout.getVisibility() == VISIBLE) {
            jumpRemindLayout.invalidate();
        }

        if (addBookShelfView != null && addBookShelfView.getVisibility() == VISIBLE) {
            addBookShelfView.setImageDrawable(getAddBookShelfDrawable());
        }
        if (mIdeaEntranceView != null && mIdeaEntranceView.getVisibility() == VISIBLE) {
            mIdeaEntranceView.setImageDrawable(getIdeaEntranceDrawable());
        }

        if (mTitleBarLayout != null && mTitleBarLayout.getVisibility() == VISIBLE) {
            int count = mTitleBarLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                mTitleBarLayout.getChildAt(i).invalidate();
            }
        }
        if (mButtomLayout != null && mButtomLayout.getVisibility() == VISIBLE) {
            int count = mButtomLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                mButtomLayout.getChildAt(i).invalidate();
            }
        }

    }

    public boolean isGiftShown() {
        return giftButton != null && giftButton.getVisibility() == VISIBLE;
    }
    /**
     * 做个礼物动画
     */
    private void startGiftAnimation() {
        // The history file is consulted, and so rewritten, only for an online book whose gift
        // button is not GONE.
        if (mIsOnlineBook && giftButton.getVisibility() != View.GONE) {
            boolean show = shouldShowGiftGuide(mBookId);
            if (show) {
                // Any running shake is cancelled first, so two animators never drive translationX
                // at once.
                if (giftAnimator != null) {
                    giftAnimator.cancel();
                    giftAnimator = null;
                }
                final int DP_4 = getResources().getDimensionPixelOffset(R.dimen.gq);
                // Moves the button left, right, left by DP_4 pixels and back to 0 over 300 ms,
                // after a 200 ms delay.
                giftAnimator = ObjectAnimator.ofFloat(giftButton, "translationX", 0, -DP_4, DP_4, -DP_4, 0);
                giftAnimator.setDuration(300);
                giftAnimator.setStartDelay(200);
                giftAnimator.start();
            }
        }
    }

    /**
     * Returns false if the book already has an entry stamped today; otherwise it drops the book's
     * stale entry, prepends bookId=now and returns true, rewriting the file either way. Example:
     * for the history 7=yesterday,9=today, bookId 7 returns true and writes 7=now,9=today, while
     * bookId 9 returns false and writes the list back unchanged.
     */
    private boolean shouldShowGiftGuide(int bookId) {
        int maxIdCount = 100;
        boolean shouldShow = true;
        String content = FILE.read(EXTRA_GUIDE_SEND_GIFT);
        List<String> idList = new ArrayList<String>();
        // An empty or blank file means there is no history.
        if (!StringUtil.isEmpty(content) && !StringUtil.isEmpty(content.trim())) {
            idList.addAll(Arrays.asList(content.split(",")));
        }
        for (String item : idList) {
            String[] infos = item.split("=");
            // Entries that do not split into exactly two parts, or that belong to another book,
            // are kept as they are.
            if (infos.length == 2 && infos[0].equals(String.valueOf(bookId))) {
                if (!StringUtil.isEmpty(infos[1])) {
                    // A timestamp that is not a number makes Long.parseLong throw
                    // NumberFormatException out of this method.
                    long time = Long.parseLong(infos[1]);
                    if (!isToday(time)) {
                        // The break right after this removal stops the for-each loop, so its
                        // iterator is never advanced again after the list changes.
                        idList.remove(item);
                    } else {
                        shouldShow = false;
                    }
                    break;
                }
            }
        }
        if (shouldShow) {
            // At 100 entries the one at index 99 is dropped before the new one is prepended, so
            // the list stays at 100.
            if (idList.size() >= maxIdCount)
                idList.remove(maxIdCount - 1);
            idList.add(0, bookId + "=" + System.currentTimeMillis());
        }
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            if (i != 0) {
                temp.append(",");
            }
            temp.append(idList.get(i));
        }
        FILE.writeFile(temp.toString().getBytes(), EXTRA_GUIDE_SEND_GIFT);
        return shouldShow;
    }
    /**
     * Compares calendar dates in the default time zone by formatting both times as yyyy-MM-dd; for
     * example, 23:59 yesterday and 00:01 today count as different days.
     */
    public boolean isToday(long paramLong) {
        Date date = new Date(paramLong);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String param = sdf.format(date); 
        String now = sdf.format(new Date());
        return param.equals(now);
        
    }
    @Override
    public void onEnterAnimation() {
        if (animing) {
            return;
        }
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ad);
        super.onEnterAnimation();
        onStartTitleAnimation(animation);
        // The progress-restore panel is always hidden when the menu opens.
        jumpRemindLayout.setVisibility(GONE);
        mButtomLayout.post(new Runnable() {

            @Override
            public void run() {
                int originalHeight = mButtomLayout.getMeasuredHeight();
                menuOpenCloseListener.menuOpen(originalHeight);
                startGiftAnimation();
            }
        });
        if (addBookShelfView != null) {
            Animation shelfAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ac);
            addBookShelfView.startAnimation(shelfAnimation);
        }
    }

    @Override
    public void onCloseAnimation() {
        if (animing) {
            return;
        }
        int originalHeight = mButtomLayout.getMeasuredHeight();
        menuOpenCloseListener.menuClose(originalHeight);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ah);
        super.onCloseAnimation();
        animation.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(animation);
        ObjectAnimator.ofFloat(jumpRemindLayout, "alpha", 1, 0).setDuration(200).start();
        if (mIdeaEntranceView != null) {
            mIdeaEntranceView.setAlpha(255);
        }
        if (addBookShelfView != null) {
            Animation shelfAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ag);
            addBookShelfView.startAnimation(shelfAnimation);
        }
        if (giftAnimator != null) {
            giftAnimator.cancel();
        }
    }

    public void setBarPadding(int padding) {
        // Only the top padding is set; left, right and bottom padding become 0.
        mTitleBarLayout.setPadding(0, padding, 0, 0);
    }

    public void setListenerMenuBar(ListenerMenuBar listenerMenuBar) {
        this.listenerMenuBar = listenerMenuBar;
    }

    public void setAudioShowClickListener(PlayTrendsView.AudioShowClickListener audioShowClickListener) {
        this.audioShowClickListener = audioShowClickListener;
    }

    public void setIRedPointListener(WindowMenu_Bar.IRedPointListener redPointListener) {
        this.redPointListener = redPointListener;
    }

    public void setMenuOpenCloseListener(MenuOpenCloseListener listener) {
        menuOpenCloseListener = listener;
    }

    public void isMagazine(boolean isMagazine) {
        if (magazineButton != null) {
            magazineButton.setVisibility(View.GONE);
        }
    }

    /**
     * menuHeight is the bottom layout's measured height at the moment of the call.
     */
    public interface MenuOpenCloseListener {

        void menuOpen(int menuHeight);

        void menuClose(int menuHeight);

    }

    private void setupExtraViews() {
    }

    /**
     * Only the share button depends on the flag; TTS and the guide view are always hidden.
     */
    private void hideOptionalButtons(boolean hideShare) {
        ttsButton.setVisibility(GONE);
        guideView.setVisibility(GONE);

        if (hideShare) {
            shareButton.setVisibility(GONE);
        }
    }

    /**
     * Night state comes from the general config's mEnableNight here, not from DayNightManager,
     * which build uses for the TTS icon.
     */
    private Drawable getAddBookShelfDrawable() {
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            return getResources().getDrawable(R.drawable.nT);
        } else {
            return getResources().getDrawable(R.drawable.nS);
        }
    }

    /**
     * Acts only while the button is shown on screen; a call made while it is hidden is not
     * remembered.
     */
    public void setResetButtonStatus(boolean isEnable) {
        if (progressRestoreButton != null && progressRestoreButton.isShown()) {
            if (isEnable) {
                progressRestoreButton.setBackgroundResource(R.drawable.oI);
            } else {
                progressRestoreButton.setBackgroundResource(R.drawable.oK);
            }
        }
    }

}
