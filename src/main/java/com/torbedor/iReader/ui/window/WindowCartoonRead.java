/*
 * Builds and drives the menu overlay of the comic reader. It has a top bar with a chapter seek bar
 * and previous/next controls, a grid of menu items below that, and a title bar with back, more,
 * download and gift buttons. It also adds a floating jump-back reminder and, optionally, an
 * add-to-bookshelf badge. Callers set the menu items, column count, progress values, listeners and
 * flags first, because build reads them once; later setters such as setNightCheck, setProgress and
 * setChapName update the views build created. Clicks are routed by view tags to the listeners held
 * here, and the animating flag keeps enter and close animations from overlapping.
 */
package com.torbedor.iReader.ui.window;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.guide.GuideOverlay;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ScreenUtil;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.extension.view.listener.ViewActionListener;
import com.torbedor.iReader.ui.view.widget.CustomGridLayout;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Relies on WindowBase for mInflater, mTitleBarLayout, mButtomLayout, addButtom and addTitleBar;
 * the constructors only store the activity, and the third also stores the book id and gift switch
 * that build and the gift shake read.
 */
@SuppressLint("ViewConstructor")
public class WindowCartoonRead extends WindowBase {
    private ArrayList<MenuItem> menuItems;
    private int columnCount;
    private TextView nextChapterText;
    private TextView preChapterText;
    private TextView chapterNameText;
    private TextView pagePercentText;
    private ImageView_TH nightModeImage;
    private TextView nightModeText;
    private ImageView danmuImage;
    private TextView danmuText;
    private Line_SeekBar lineSeekBar;
    private SeekBar seekBar;
    private boolean nightModeEnabled;
    private IWindowMenu menuCallback;
    private ListenerBright brightListener;
    private ImageView resetButton;
    private ListenerSeek seekListener;
    private ViewActionListener viewListener;
    private ListenerMenuBar menuBarListener;
    private Activity activity;
    /**
     * Set when an enter or close animation starts; while true, further enter or close requests
     * return early.
     */
    private boolean animating = false;
    private PopupWindow extraPopup;
    private PopupWindow guidePopup;
    private ImageView backButton;
    private ImageView settingsButton;
    private View pointView;
    private ImageView downloadButton;
    private UIPointFrameLayout pointLayout;
    private Runnable pendingRunnable;
    private NightShadowLinearLayout remindLayout;
    private WindowMenu_Bar.IRedPointListener redPointListener;
    private PlayTrendsView.AudioShowClickListener audioShowListener;
    private GuideOverlay guideHelper;
    private AlphaAnimation remindFadeInAnimation;
    private PlayTrendsView playTrendsView;
    private ImageView giftButton;
    private ObjectAnimator giftShakeAnimator;
    protected boolean mIsGiftSwitchOn;
    /**
     * Key under which the gift guide records when it was last shown; an empty id disables the
     * shake.
     */
    protected String mBookId;

    public WindowCartoonRead(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.activity = activity;
    }

    public WindowCartoonRead(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        this.activity = activity;
    }

    public WindowCartoonRead(Activity activity, String bookId, boolean isGiftSwitchOn) {
        super(activity);
        this.activity = activity;
        this.mIsGiftSwitchOn = isGiftSwitchOn;
        this.mBookId = bookId;
    }

    /**
     * Read only inside build, so setAddBkVisible must be called before build to have any effect.
     */
    private boolean addBookshelfVisible;
    private ImageView addBookshelfView;

    public void setAddBkVisible(boolean canVisible) {
        this.addBookshelfVisible = canVisible;
    }

    public void setIWindowMenu(IWindowMenu cb) {
        this.menuCallback = cb;
    }

    public void setMenus(ArrayList<MenuItem> menus) {
        this.menuItems = menus;
    }

    public void setCol(int col) {
        this.columnCount = col;
    }

    @Override
    @SuppressLint("InflateParams")
    public void build(int mode) {
        // Runs before super.build so the base window is built with animation enabled.
        enableAnimation();
        super.build(mode);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.weight = 1;
        layoutParams.height = (int) getResources().getDimension(R.dimen.hg);

        // Row count is the ceiling of items over columns, e.g. 7 items in 3 columns gives 7/3 = 2
        // plus 1 for the remainder, so 3 rows; columnCount must be positive or the division throws
        // ArithmeticException.
        int itemCount = this.menuItems.size();
        int rows = menuItems.size() / columnCount;
        if (menuItems.size() % columnCount != 0) {
            rows++;
        }
        //顶部
        ViewGroup topView = (ViewGroup) mInflater.inflate(R.layout.bC, null);
        lineSeekBar = (Line_SeekBar) topView.findViewById(R.id.tU);
        Aliquot aliquot_L = new Aliquot(0, 0, 1);
        Aliquot aliquot_R = new Aliquot(0, 0, 0);
        // The left and right step buttons move the seek bar by mMuilt in opposite directions,
        // on its scale of 100 per unit.
        aliquot_L.mAliquotValue = -mMuilt * 100;
        aliquot_R.mAliquotValue = mMuilt * 100;
        seekBar = (SeekBar) topView.findViewById(R.id.iL);
        // Uses the values from initWindowReadProgress or setProgressParam, so one of them should
        // run first; otherwise mCurProgress is still -1.
        lineSeekBar.init(mMaxValue, mMinValue, mCurProgress, aliquot_L, aliquot_R, true);
        // The plain SeekBar gets a transparent thumb and is disabled, so it only displays; user
        // input goes through lineSeekBar.
        seekBar.setThumb(new ColorDrawable(0));
        seekBar.setEnabled(false);
        // seekListener and clickListener are captured here, so setListenerSeek and
        // setOnClickListener must be called before build.
        lineSeekBar.setListenerSeek(seekListener);
        lineSeekBar.setListenerBtnSeek(seekBtnClickListener);
        nextChapterText = (TextView) topView.findViewById(R.id.ue);
        preChapterText = (TextView) topView.findViewById(R.id.ug);
        nextChapterText.setOnClickListener(clickListener);
        preChapterText.setOnClickListener(clickListener);
        // Both chapter controls share one click listener, which tells them apart by the "Pre" and
        // "Next" tags.
        preChapterText.setTag("Pre");
        nextChapterText.setTag("Next");
        Util.setContentDesc(preChapterText, "pre_chapter_button");
        Util.setContentDesc(nextChapterText, "next_chapter_button");
        addButtom(topView, 0);
        //底部
        CustomGridLayout bottomView = new CustomGridLayout(APP.getAppContext());
        bottomView.setColumnNumber(columnCount);
        bottomView.setPadding(0, 0, 0, Util.dipToPixel(APP.getAppContext(), 17));
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            // Walks the flat item list a row at a time: with 3 columns, row 0 takes indexes 0-2,
            // row 1 takes 3-5 and row 2 stops at index 6 because of the itemCount bound.
            for (int columnIndex = rowIndex * columnCount; columnIndex < (rowIndex + 1) * columnCount && columnIndex < itemCount; columnIndex++) {
                View tempView = createMenuItemView(menuItems.get(columnIndex));
                // The view id is the item's index in menuItems; the click handler itself reads the
                // MenuItem from the tag set in createMenuItemView.
                tempView.setId(columnIndex);
                tempView.setOnClickListener(itemClickListener);
                bottomView.addView(tempView);
            }
        }
        addButtom(bottomView, 1);

        //标题
        ViewGroup titleView = (ViewGroup) mInflater.inflate(R.layout.bD, null);
        backButton = (ImageView) titleView.findViewById(R.id.tB);
        settingsButton = (ImageView) titleView.findViewById(R.id.ud);
        pointView = titleView.findViewById(R.id.uA);
        downloadButton = (ImageView) titleView.findViewById(R.id.qV);
        pointLayout = (UIPointFrameLayout) titleView.findViewById(R.id.sU);
        playTrendsView = (PlayTrendsView) titleView.findViewById(R.id.bo);
        giftButton = (ImageView) titleView.findViewById(R.id.qW);
        initTitleExtras();

        backButton.setOnClickListener(toolClickListener);
        settingsButton.setOnClickListener(toolClickListener);
        downloadButton.setOnClickListener(toolClickListener);
        giftButton.setOnClickListener(toolClickListener);
        // toolClickListener casts each tag to Integer, so every view given that listener needs an
        // Integer tag like these.
        backButton.setTag(Integer.valueOf(ListenerMenuBar.CARTOON_MENU_BAR_BACK));
        settingsButton.setTag(Integer.valueOf(ListenerMenuBar.CARTOON_MENU_BAR_MORE));
        downloadButton.setTag(Integer.valueOf(ListenerMenuBar.CARTOON_MENU_BAR_DOWNLOAD));
        giftButton.setTag(Integer.valueOf(ListenerMenuBar.MENU_BAR_GIFT));
        addTitleBar(titleView, new LinearLayout.LayoutParams(-1, -1));

        remindLayout = (NightShadowLinearLayout) inflate(getContext(), R.layout.fF, null);
        remindLayout.setRxRy(Util.dipToPixel(getResources(), 6), Util.dipToPixel(getResources(), 6));
        remindLayout.setVisibility(GONE);
        ImageView resetButton = (ImageView) remindLayout.findViewById(R.id.tV);
        TextView currTextView = (TextView) remindLayout.findViewById(R.id.tR);
        TextView chapNameTextView = (TextView) remindLayout.findViewById(R.id.tQ);
        // Hands the reminder's reset button and text views to setReadJumpRemind, which keeps them
        // for setChapName, setPagePercent and setResetButtonStatus.
        setReadJumpRemind(remindLayout, resetButton, chapNameTextView, currTextView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(getResources(), 58));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.leftMargin = Util.dipToPixel2(20);
        lp.rightMargin = lp.leftMargin;

        // The reminder sits 138dp above the bottom; in immersive mode the navigation bar height is
        // added so it stays clear of the system buttons.
        int marginBottom = Util.dipToPixel(getContext(), 100 + 38);
        if (DeviceInfor.isCanImmersive(APP.getAppContext()) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
            marginBottom += DeviceInfor.getNavigationBarHeight(APP.getCurrActivity());
        }
        lp.bottomMargin = marginBottom;
        addView(remindLayout, lp);
        if (addBookshelfVisible) {
            addBookshelfView = new ImageView(getContext());
            addBookshelfView.setImageDrawable(getAddBookshelfDrawable());
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int topHeight = 0;
            // The badge sits below the dimension lm plus 40dp when adjustPadding is set, or 60dp
            // otherwise; updateIvAddBookshelf repeats this formula.
            topHeight = adjustPadding? Util.dipToPixel2(getContext(), 40) : Util.dipToPixel2(getContext(), 60);
            layoutParams2.topMargin = getResources().getDimensionPixelSize(R.dimen.lm) + topHeight;
            addBookshelfView.setLayoutParams(layoutParams2);
            addBookshelfView.setOnClickListener(toolClickListener);
            addBookshelfView.setTag(Integer.valueOf(ListenerMenuBar.MENU_BAR_ADD_BOOKSHELF));
            addView(addBookshelfView, layoutParams2);
        }
        // adjustPadding is read here, so setNeedAdjustPadding must come before build to affect the
        // bottom bar's right padding.
        if (adjustPadding && getBottomView() != null) {
            getBottomView().setPadding(getBottomView().getPaddingLeft(), getBottomView().getPaddingTop(), getPaddingRight() + ScreenUtil.extraPaddingRight, getBottomView().getPaddingBottom());
        }

        if (!mIsGiftSwitchOn) {
            giftButton.setVisibility(View.GONE);
            // findViewById on this window only finds the button bar because addTitleBar has
            // already attached titleView above.
            LinearLayout buttonBar = (LinearLayout)findViewById(R.id.pr);
            buttonBar.removeView(giftButton);
        } else {
            giftButton.setVisibility(View.GONE);
        }
    }

    public boolean isGiftShown() {
        // False before build, because giftButton is only assigned there.
        return giftButton != null && giftButton.getVisibility() == View.VISIBLE;
    }

    /**
     * 引导礼物图标抖一下
     */
    private void shakeGiftIfNeeded() {
        // Runs when the enter animation ends; it shakes only if the button is not GONE and this
        // book has not had the guide recorded today.
        if (!StringUtil.isEmpty(mBookId) && giftButton.getVisibility() != View.GONE) {
            boolean show = recordGiftGuideShown(mBookId);
            if (show) {
                // Cancels any earlier shake so two animators never move the same view at once.
                if (giftShakeAnimator != null) {
                    giftShakeAnimator.cancel();
                    giftShakeAnimator = null;
                }
                final int DP_4 = getResources().getDimensionPixelOffset(R.dimen.gq);
                // Moves the button left, right, left and back to rest by the dimension gq, over
                // 300ms after a 200ms delay.
                giftShakeAnimator = ObjectAnimator.ofFloat(giftButton, "translationX", 0, -DP_4, DP_4, -DP_4, 0);
                giftShakeAnimator.setDuration(300);
                giftShakeAnimator.setStartDelay(200);
                giftShakeAnimator.start();
            }
        }
    }

    /**
     * The guide file holds comma-separated "bookId=millis" entries with the newest first, e.g.
     * "b2=T2,b1=T1". Returns true and writes a fresh entry for bookId at the front unless bookId
     * already has an entry stamped today. The file is rewritten on every call.
     */
    private boolean recordGiftGuideShown(String bookId) {
        String read = FILE.read(ReadMenu_Bar.EXTRA_GUIDE_SEND_GIFT);
        int max = 100;
        List<String> bookList = new ArrayList<>();
        boolean needRecord = true;
        if (!StringUtil.isEmpty(read) && !StringUtil.isEmpty(read.trim()))
            bookList.addAll(Arrays.asList(read.split(",")));
        for (String info : bookList) {
            String[] split = info.split("=");
            // Entries without exactly one "=" are skipped but kept, and written back unchanged.
            if (split.length != 2)
                continue;
            String id = split[0];
            if (id.equals(bookId)) {
                String timeString = split[1];
                // An entry for this book with an empty time is skipped and the search goes on; a
                // non-numeric time makes Long.parseLong throw NumberFormatException.
                if (StringUtil.isEmpty(timeString))
                    continue;
                if (!isToday(Long.parseLong(timeString))) {
                    // An entry from an earlier day is dropped, so the fresh entry added below
                    // replaces it; the loop breaks right after, so iteration does not continue
                    // over the changed list.
                    bookList.remove(info);
                } else {
                    needRecord = false;
                }
                break;
            }
        }
        if (needRecord) {
            // Caps the list at 100: with 100 entries the last one, index 99, is dropped before the
            // new one goes in at index 0, so the size stays 100.
            if (bookList.size() >= max) {
                bookList.remove(max - 1);
            }
            bookList.add(0, bookId + "=" + System.currentTimeMillis());
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bookList.size(); i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(bookList.get(i));
        }
        FILE.writeFile(stringBuilder.toString().getBytes(), ReadMenu_Bar.EXTRA_GUIDE_SEND_GIFT);
        return needRecord;
    }

    /**
     * Compares calendar days, not a 24-hour window: both dates are formatted as year-month-day in
     * the default time zone and compared as strings.
     */
    public boolean isToday(long date) {
        Date target = new Date(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = simpleDateFormat.format(target);
        String todayStr = simpleDateFormat.format(new Date());
        return dateStr.equals(todayStr);
    }

    /**
     * All the range values below are kept multiplied by 100, the scale lineSeekBar works in;
     * mCurProgress stays -1 until a progress setter runs.
     */
    protected int mMuilt = 1, mMaxValue, mMinValue, mCurProgress = -1;
    public final int MAX_PROGRESS_PERCENT = 100;

    public void changeDownloadNum(int num) {
    }

    /**
     * Both text setters do nothing until build has created the reminder views.
     */
    public void setChapName(String name) {
        if (chapterNameText != null) {
            chapterNameText.setText(name);
        }
    }

    public void setPagePercent(int cur, int total) {
        if (pagePercentText != null) {
            pagePercentText.setText(cur + "/" + total);
        }
    }

    /**
     * Scales the caller's unit progress to the bar's scale, e.g. progress 5 becomes 500.
     */
    public void setProgress(int progress) {
        lineSeekBar.setProgress(progress * 100);
    }

    /**
     * Unlike initWindowReadProgress, this also pushes the new range to lineSeekBar, so it is the
     * form to use after build; 10, 1, 5 become 1000, 100, 500.
     */
    public void setProgressParam(int maxProgress, int minProgress, int progress) {
        mMaxValue = maxProgress * 100;
        mMinValue = minProgress * 100;
        mCurProgress = progress * 100;
        lineSeekBar.setSeekParam(mMaxValue, mMinValue, mCurProgress);
    }

    /**
     * Badge count for the catalogue item; createMenuItemView reads it, so it must be set before
     * build to appear.
     */
    public int cataPointCount = 0;

    /**
     * Only stores the values for build to read and does not touch the bar; mMuilt is kept unscaled
     * because build multiplies it by 100 itself.
     */
    public void initWindowReadProgress(int maxValue, int minValue, int curProgress, int muilt) {
        mMaxValue = maxValue * 100;
        mCurProgress = curProgress * 100;
        mMuilt = muilt;
        mMinValue = minValue * 100;
    }

    @SuppressLint("InflateParams")
    private View createMenuItemView(MenuItem item) {
        if (item == null) {
            return null;
        }

        LinearLayout entry = (LinearLayout) mInflater.inflate(R.layout.dT, null);

        // When there are pending catalogue points, the entry uses the layout dU, which has a
        // badge, in place of the plain one.
        if (item.mId == IMenu.MENU_ID_CARTOON_CATA && cataPointCount > 0) {
            entry = (LinearLayout) mInflater.inflate(R.layout.dU, null);
            UIPointFrameLayout catalogPoint = (UIPointFrameLayout) entry.findViewById(R.id.rd);
            catalogPoint.setVisibility(View.VISIBLE);
            catalogPoint.setPoint(cataPointCount);
        }
        TextView name = (TextView) entry.findViewById(R.id.re);
        ImageView_TH image = (ImageView_TH) entry.findViewById(R.id.rc);

        switch (item.mId) {
            case IMenu.MENU_ID_READ_MODE:
                // Shows the mode the user can switch to: night text and icon while in day mode,
                // day text and icon while in night mode, following nightModeEnabled from
                // setNightCheck.
                if (!nightModeEnabled) {
                    item.mName = APP.getString(R.string.si);
                    item.mImageId = R.drawable.oy;
                    Util.setContentDesc(entry, "night_mode_button");
                } else {
                    item.mName = APP.getString(R.string.sh);
                    item.mImageId = R.drawable.od;
                    Util.setContentDesc(entry, "daylight_mode_button");
                }
                // Keeps these views so setNightCheck can flip them later without rebuilding the
                // grid.
                nightModeImage = image;
                nightModeText = name;
                break;
            case IMenu.MENU_ID_CARTOON_DANMU:
                // The danmu entry's state comes from the read config at build time; later changes
                // come through setCartoonDanmuCheck.
                if (ConfigMgr.getInstance().getReadConfig().isCartoonDanmuOpened()) {
                    item.mName = APP.getString(R.string.iV);
                    item.mImageId = R.drawable.ob;
                } else {
                    item.mName = APP.getString(R.string.tW);
                    item.mImageId = R.drawable.oc;
                }
                // Kept so setCartoonDanmuCheck can update the entry in place.
                danmuImage = image;
                danmuText = name;
                break;
            case IMenu.MENU_ID_CARTOON_CATA:
                Util.setContentDesc(entry, "catalogue_button");
                break;
            case IMenu.MENU_ID_CARTOON_SETTING:
                Util.setContentDesc(entry, "settings_button");
                break;
            default:
                break;

        }
        name.setText(item.mName);
        image.setImageResource(item.mImageId);
        // The tag carries the MenuItem to itemClickListener, which passes it to menuCallback.
        entry.setTag(item);
        // mVisibility is passed straight to setVisibility, so it must be VISIBLE, INVISIBLE or GONE.
        entry.setVisibility(item.mVisibility);

        return entry;
    }

    public void setNightCheck(boolean isNight) {
        // The flag is stored even before build, so the read-mode entry created in build starts in
        // the right state.
        nightModeEnabled = isNight;
        if (nightModeImage == null || nightModeText == null) {
            return;
        }
        // The content description goes on the image's parent view, matching what
        // createMenuItemView set on the entry.
        View item = (View) nightModeImage.getParent();

        if (nightModeEnabled) {
            nightModeImage.setImageResource(R.drawable.od);
            nightModeText.setText(R.string.sh);
            Util.setContentDesc(item, "daylight_mode_button");
        } else {
            nightModeImage.setImageResource(R.drawable.oy);
            nightModeText.setText(R.string.si);
            Util.setContentDesc(item, "night_mode_button");
        }
    }

    /**
     * Unlike setNightCheck, this keeps no state; before build it does nothing.
     */
    public void setCartoonDanmuCheck(boolean isDanmuOpened) {
        if (danmuImage == null || danmuText == null) {
            return;
        }
        if (isDanmuOpened) {
            danmuImage.setImageResource(R.drawable.ob);
            danmuText.setText(R.string.iV);
        } else {
            danmuImage.setImageResource(R.drawable.oc);
            danmuText.setText(R.string.tW);
        }
    }

    public void setListenerBright(ListenerBright listener) {
        brightListener = listener;
    }

    public void setRemindVisible(int visibility) {
        // Fades in only on a change from GONE to VISIBLE; the fade is created in onEnterAnimation.
        if (remindLayout != null && remindLayout.getVisibility() == GONE && visibility == VISIBLE) {
            remindLayout.startAnimation(remindFadeInAnimation);
        }

        if (remindLayout != null) {
            remindLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onEnterAnimation() {
        // The animating flag blocks a second enter or close while one is running. It is cleared in
        // onAnimationEnd here, and when the closed window leaves the screen.
        if (animating) {
            return;
        }
        // Cleared again in the listener's onAnimationEnd, or in onDetachedFromWindow if the window
        // leaves the screen first.
        animating = true;
        Animation anima = AnimationUtils.loadAnimation(getContext(), R.anim.ad);
        anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;

                // The gift shake waits until the title bar has finished sliding in.
                shakeGiftIfNeeded();
            }
        });
        super.onEnterAnimation();
        onStartTitleAnimation(anima);
        // A fresh 200ms fade-in that keeps its end state; setRemindVisible starts it when the
        // reminder is shown.
        remindFadeInAnimation = new AlphaAnimation(0, 1);
        remindFadeInAnimation.setFillAfter(true);
        remindFadeInAnimation.setDuration(200);
        // The reminder starts hidden on each entry, so a later setRemindVisible(VISIBLE) always
        // triggers the fade.
        remindLayout.setVisibility(GONE);
        if (this.addBookshelfView != null) {
            anima = AnimationUtils.loadAnimation(getContext(), R.anim.ac);
            addBookshelfView.startAnimation(anima);
        }
    }

    @Override
    public void onCloseAnimation() {
        // Both popups are dismissed even if the close is then skipped because an animation is
        // already running.
        if (extraPopup != null) {
            extraPopup.dismiss();
        }

        if (guidePopup != null) {
            guidePopup.dismiss();
        }

        if (animating) {
            return;
        }
        animating = true;
        Animation anima = AnimationUtils.loadAnimation(getContext(), R.anim.ah);
        super.onCloseAnimation();
        // The listener comes from WindowBase, so the close finishes there; animating is not reset
        // in this class until the view detaches.
        anima.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(anima);
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        // Fades the reminder out over 200ms alongside the title bar.
        onCloseAnimation(remindLayout, animation);

        if (this.addBookshelfView != null) {
            anima = AnimationUtils.loadAnimation(getContext(), R.anim.ag);
            addBookshelfView.startAnimation(anima);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the window animate again if it is attached later.
        animating = false;
    }

    public void setBarPadding(int topHeight) {
        // Pushes the title bar content down by topHeight pixels and clears its other padding.
        mTitleBarLayout.setPadding(0, topHeight, 0, 0);
    }

    public void setListenerMenuBar(ListenerMenuBar listener) {
        menuBarListener = listener;
    }

    public void setListenerSeek(ListenerSeek listenerSeek) {
        seekListener = listenerSeek;
    }

    private OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener ll) {
        clickListener = ll;
    }

    public void setReadJumpRemind(View readJumpRemindLayout, ImageView resetButton, TextView chapNameTextView, TextView currTextView) {
        this.resetButton = resetButton;
        this.chapterNameText = chapNameTextView;
        this.pagePercentText = currTextView;
        // The "Reset" tag lets the shared clickListener tell this button from the "Pre" and "Next"
        // controls.
        this.resetButton.setTag("Reset");
        this.resetButton.setOnClickListener(clickListener);
    }

    private ListenerSeekBtnClick seekBtnClickListener;

    @SuppressLint("RtlHardcoded")
    private void showGuidePopup() {
        View guideView = inflate(getContext(), R.layout.bB, null);
        int x = 0;
        guidePopup = new PopupWindow(guideView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        guideView.measure(0, 0);
        int guideViewWidth = guideView.getMeasuredWidth();
        int guideAnchorOffset = guideViewWidth * 330 / 500;
        int[] location = new int[2];
        downloadButton.measure(0, 0);
        downloadButton.getLocationInWindow(location);
        int downloadButtonWidth = downloadButton.getWidth();
        x = location[0] + downloadButtonWidth / 2
                - guideAnchorOffset;
        guidePopup.setClippingEnabled(true);
        guidePopup.setFocusable(true);
        guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (extraPopup != null) {
                    extraPopup.dismiss();
                }

                if (guidePopup != null) {
                    guidePopup.dismiss();
                }
            }
        });
        guidePopup.showAtLocation(downloadButton, Gravity.TOP
                | Gravity.LEFT, x, location[1]
                + downloadButton.getHeight() - Util.dipToPixel(APP.getAppContext(), 10));
    }


    public void setIRedPointListener(WindowMenu_Bar.IRedPointListener redPointListener) {
        this.redPointListener = redPointListener;
    }

    public interface MenuOpenCloseListener {

        public void menuOpen();

        public void menuClose();
    }

    private void initTitleExtras() {}

    public void setAudioShowClickListener(PlayTrendsView.AudioShowClickListener l) {
        audioShowListener = l;
    }

    private View.OnClickListener toolClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // resId is one of the ListenerMenuBar constants set as tags in build.
            int resId = (Integer) v.getTag();
            // 菜单当前顶部的间距：top + paddingTop
            int curY = mTitleBarLayout.getTop() + mTitleBarLayout.getPaddingTop();
            if (menuBarListener != null) {
                menuBarListener.onMenuBar(getId(), resId, 0, curY);
            }
            // After reporting the click, the add-to-bookshelf badge plays its exit animation and
            // is then removed.
            if (resId == ListenerMenuBar.MENU_BAR_ADD_BOOKSHELF && addBookshelfView != null) {
                Animation anima = AnimationUtils.loadAnimation(getContext(), R.anim.ag);
                anima.setFillAfter(true);
                anima.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal is posted to the application handler rather than done inside the
                        // animation callback; clearing the field afterwards makes later refresh
                        // and update calls skip the badge.
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                BookSHUtil.removeFromParent(addBookshelfView);
                                addBookshelfView = null;
                            }
                        });

                    }
                });
                addBookshelfView.startAnimation(anima);
            }
        }
    };

    private Drawable getAddBookshelfDrawable() {
        // Picks the night or day badge drawable from the general config's night flag.
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight?
                getResources().getDrawable(R.drawable.nT) : getResources().getDrawable(R.drawable.nS);
    }

    /**
     * Only visible parts are redrawn: the reminder, the badge drawable, and each direct child of
     * the title and bottom bars.
     */
    public void refreshWhenNightChanged() {
        if (remindLayout!= null && remindLayout.getVisibility() == View.VISIBLE) {
            remindLayout.invalidate();
        }
        if (addBookshelfView != null && addBookshelfView.getVisibility() == View.VISIBLE) {
            addBookshelfView.setImageDrawable(getAddBookshelfDrawable());
        }
        if (mTitleBarLayout != null && mTitleBarLayout.getVisibility() == View.VISIBLE) {
            int size = mTitleBarLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                mTitleBarLayout.getChildAt(i).invalidate();
            }
        }
        if (mButtomLayout != null && mButtomLayout.getVisibility() == View.VISIBLE) {
            int size = mButtomLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                mButtomLayout.getChildAt(i).invalidate();
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the MenuItem stored by createMenuItemView.
            MenuItem item = (MenuItem) v.getTag();
            if (menuCallback != null) {
                menuCallback.onClickItem(item, v);
            }
        }
    };

    private boolean adjustPadding = false;

    /**
     * Read by build and updateIvAddBookshelf; changing it after build only takes effect through
     * updateIvAddBookshelf.
     */
    public void setNeedAdjustPadding(boolean needAdjust) {
        adjustPadding = needAdjust;
    }

    public void updateIvAddBookshelf() {
        if (addBookshelfView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addBookshelfView.getLayoutParams();
            if (params != null) {
                int topHeight = 0;
                // Same formula as build, dimension lm plus 40dp or 60dp depending on
                // adjustPadding.
                topHeight = adjustPadding? Util.dipToPixel2(getContext(), 40) : Util.dipToPixel2(getContext(), 60);
                int finalMargin = getResources().getDimensionPixelSize(R.dimen.lm) + topHeight;
                // Layout params are reapplied only when the margin actually changes, avoiding a
                // needless relayout.
                if (params.topMargin !=  finalMargin) {
                    params.topMargin = finalMargin;
                    addBookshelfView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Switches the reset button between two backgrounds; it does nothing before build.
     */
    public void setResetButtonStatus(boolean isCanCurPage){
        if (resetButton != null){
            if (isCanCurPage) {
                resetButton.setBackgroundResource(R.drawable.oI);
            } else {
                resetButton.setBackgroundResource(R.drawable.oK);
            }

        }
    }
}
