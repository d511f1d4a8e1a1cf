/*
 * Hosts the bookshelf's main tab screen inside a night-animated root layout and runs the app's
 * start-up work around the activity lifecycle. onCreate either finishes and kills the process for
 * an "isExit" launch, or picks one of three guide paths, builds the tab fragment and status bar
 * view, registers receivers, and finishes any older instance through a static weak reference.
 * onPostCreate and onNewIntent pass the launch intent to ShelfIntentHandler, onResume gates on the
 * exchange-code screen, and onPostResume defers push, services and update checks by 800 ms. Back
 * presses go to the cover fragment manager first and only then count toward a two-press exit,
 * whose counter the exchange-code flow also bumps.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.vellelor.iReader.ui.activity.SelectBook.SelectBookActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.BroadcastReceiver.HomeKeyEventReceiver;
import com.torbedor.iReader.BroadcastReceiver.NocketBroadcastReceiver;
import com.torbedor.iReader.BroadcastReceiver.PushBroadcastReceiver;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.msg.channel.MsgChannelManager;
import com.torbedor.iReader.Platform.msg.channel.MsgChannelSender;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppFeatureSwitch;
import com.torbedor.iReader.app.AppLaunchHelper;
import com.torbedor.iReader.app.AppStartupTracker;
import com.torbedor.iReader.app.AppUpdateRecorder;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.ChannelDataManager;
import com.torbedor.iReader.bookshelf.manager.BookShelfMsgCallback;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.manager.SysInitRequester;
import com.torbedor.iReader.core.download.DownloadManager;
import com.torbedor.iReader.core.softUpdate.SoftUpdateChecker;
import com.torbedor.iReader.guide.GuideRecord;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.service.ServiceManager;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.widget.PopupHelper;
import com.torbedor.iReader.voice.media.VoiceMediaController;

import host.BookShelfHost;
import nightmode.NightModeHelper;

import java.lang.ref.WeakReference;

public class ActivityBookShelf extends ActivityBase implements BookShelfHost {
    /**
     * Set in onCreate before the isExit check, so an exiting launch also sets it; cleared in
     * onDestroy only by the instance that sActivityRef still points to.
     */
    public static boolean isBookShelfShown = false;
    /**
     * Latest bookshelf instance; onCreate finishes any other live one, and the weak reference
     * keeps this static field from holding a destroyed activity.
     */
    private static WeakReference<ActivityBase> sActivityRef;
    /**
     * Back presses in the current exit window: 1 shows the exit toast, 2 exits; cleared by
     * resetExitCountTask after 1000 ms and by onPause.
     */
    private int exitPressCount;
    private NightAnimateMainTabFrameLayout rootLayout;
    /**
     * True once the exchange-code screen has been scheduled; a later check that still finds no
     * exchange then finishes the activity instead of reopening it.
     */
    private boolean exchangeCodePending;
    /**
     * Keeps push from being started more than once per instance although onPostResume runs on each
     * resume.
     */
    private boolean hasPushStarted = false;
    private Runnable resetExitCountTask = new Runnable() {
        @Override
        public void run () {
            exitPressCount = 0;
        }
    };
    private BroadcastReceiver nocketReceiver;
    private BroadcastReceiver pushReceiver;
    private BroadcastReceiver homeKeyReceiver;
    private boolean guideShown;
    private View statusBarView;
    private MainTabFragment mainTabFragment;

    /**
     * Receivers are built here, not in onCreate, so the unregister calls in onDestroy get a
     * non-null object even on the isExit path where nothing was registered.
     */
    public ActivityBookShelf() {
        super();
        nocketReceiver = new NocketBroadcastReceiver();
        pushReceiver = new PushBroadcastReceiver();
        homeKeyReceiver = new HomeKeyEventReceiver();
    }

    @Override
    public Handler getHandler () {
        // Messages and runnables posted through getHandler go to the top cover fragment's handler
        // when there is one, and to the activity handler otherwise.
        if (getCoverFragmentManager() != null && getCoverFragmentManager().getTopFragment() != null) {
            return getCoverFragmentManager().getTopFragment().getHandler();
        } else {
            return super.getHandler();
        }
    }

    @Override
    public boolean handleMessage (Message msg) {
        boolean ret = false;
        switch (msg.what) {
            // msg.obj must hold a non-null Boolean here; unboxing a null would throw.
            case 910029:
                boolean night = (Boolean) msg.obj;
                getNightShadowView().changeNight(night);
                ret = true;
                break;
        }
        // Messages not handled above fall through to the base class.
        if (!ret) {
            ret = super.handleMessage(msg);
        }
        return ret;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        LOG.E("LOG", "onActivityCreate " + this);
        LOG.time("ActivityBookshelf onCreate");
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra("fromActivityWeb", false)) {
            dismissPopups();
        }

        isBookShelfShown = true;
        LOG.time("ActivityBookshelf NightAnimateMainTabFrameLayout1");
        rootLayout = new NightAnimateMainTabFrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LOG.time("ActivityBookshelf NightAnimateMainTabFrameLayout2");
        setContentView(rootLayout);
        LOG.time("ActivityBookshelf setContentView");
        // The welcome screen is closed 20 ms after the root layout reports its first complete
        // draw, so the shelf is on screen before the welcome view goes away.
        rootLayout.setOnCompleteDrawListener(new NightAnimateMainTabFrameLayout.OnCompleteDrawListener() {
            @Override
            public void onCompleteDraw() {
                rootLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityBookShelf.this.closeWelcomeActivity();
                    }
                }, 20);
            }
        });

        APP.isStartBookShelf = true;
        Intent intent = getIntent();
        BEvent.event("open", Account.getInstance().getUserName() + "&" + Device.getDeviceId());
        // For an exit request the activity finishes, and the process kill is posted so that it
        // runs after this onCreate returns.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("isExit")) {
            finish();
            getHandler().post(new Runnable() {
                @Override
                public void run () {
                    APP.killProcessWhenExit();
                }
            });
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
            LOG.time("ActivityBookshelf sp_version");
            guideShown = GuideRecord.isGuideShown();
            // Three start paths: the intent may skip the guide (recording the version as
            // launched), a first start without the guide opens it through initGuideView, and a
            // start after the guide just loads channel data.
            if (!guideShown && ShelfIntentHandler.shouldSkipGuide(intent)) {
                AppLaunchHelper.markLaunched();
                SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
                AppUpdateRecorder.record(2, Device.APP_UPDATE_VERSION);
            } else if (!guideShown) {
                AppStartupTracker.track(1);
                initGuideView();
            } else {
                ChannelDataManager.getInstance().load(null);
            }
     
            initView();
            initStatusBarView();
            // A second bookshelf instance finishes the earlier one, so at most one stays in the
            // back stack.
            if (sActivityRef != null && sActivityRef.get() != null && sActivityRef.get() != this) {
                sActivityRef.get().finish();
            }
            sActivityRef = new WeakReference<ActivityBase>(this);
            NocketBroadcastReceiver.init();
            registerHomeKeyReceiver();
            LOG.time("ActivityBookshelf onCreate end");
            ActivityWeb.preload();
        }
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, e.g. on a home or
     * recents press; registration errors are only printed.
     */
    private void registerHomeKeyReceiver () {
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * caught here.
     */
    private void unregisterHomeKeyReceiver () {
        try {
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onThemeChanged (boolean animated) {
        super.onThemeChanged(animated);
        // The status bar background is a theme drawable, so a theme change must reload it.
        updateStatusBarBackground(MainTabConfig.currentTab);
    }

    private void initStatusBarView () {
        // The extra view is only made when a transparent status bar is possible; its height is the
        // system status bar height.
        if (isTransparentStatusBarAble()) {
            statusBarView = new TextView(this);
            statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util
                    .getStatusBarHeight()));
            updateStatusBarBackground(MainTabConfig.currentTab);
            rootLayout.addView(statusBarView);
        }
    }

    public void updateStatusBarBackground (int position) {
        if (statusBarView != null) {
            statusBarView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.bookshelf_status_bar_bg));
        }
    }

    @Override
    protected void onPostCreate (Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A null bundle means a fresh start rather than a recreation; a pending action saved
        // before the guide is tried first when the guide was already shown, and the launch intent
        // is handled only if that does not apply.
        if (savedInstanceState == null) {
            if (!(guideShown && ShelfIntentHandler.handlePending(this))) {
                ShelfIntentHandler.handleIntent(this, getIntent());
            }
            SPHelper.getInstance().setBoolean("HAS_STARTED_APP", true);
        }
    }

    /**
     * Clears message channel "9" once per app version, tracked by "iReader_version_task_use", then
     * picks the "Y" or "N" flag for MsgChannelSender from the oldUsrAndFirstShow bits and from
     * whether the stored "iReader_version" matches. onCreate may write "iReader_version" before
     * initView calls this, so that order decides isCurVersion. Examples: value 3 gives "N"; a
     * version change with an account stores 1 and gives "Y"; same version with value 1 gives "Y"
     * until channel "10oduf" has a value, then "N".
     */
    private void initMessageChannel () {
        boolean show = true;
        if (!SPHelper.getInstance().getString("iReader_version_task_use", "").equals(Device.APP_UPDATE_VERSION)) {
            show = true;
        } else {
            show = false;
        }
        if (show) {
            MsgChannelManager.getInstance().clearChannel(String.valueOf(9));
            SPHelper.getInstance().setString("iReader_version_task_use", Device.APP_UPDATE_VERSION);
        }

        boolean isCurVersion = SPHelper.getInstance().getString("iReader_version", "").equals(Device.APP_UPDATE_VERSION);
        // bit flags; bit 1 is set when an account exists on the first start of a new version
        int oldUsrAndFirstShow = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);
        if ((oldUsrAndFirstShow & 3) == 3) {
            MsgChannelSender.getInstance().init(getApplicationContext(), new BookShelfMsgCallback(), "N");
            MsgChannelSender.getInstance().request();
        } else if (!isCurVersion) {
            if (Account.getInstance().hasAccount()) {
                SPHelperTemp.getInstance().setInt("oldUsrAndFirstShow", 1);
                MsgChannelSender.getInstance().init(getApplicationContext(), new BookShelfMsgCallback(), "Y");
            } else {
                MsgChannelSender.getInstance().init(getApplicationContext(), new BookShelfMsgCallback(), "N");
            }
            MsgChannelSender.getInstance().request();
        } else {
            if (oldUsrAndFirstShow == 0) {
                MsgChannelSender.getInstance().init(getApplicationContext(), new BookShelfMsgCallback(), "N");
            } else if ((oldUsrAndFirstShow & 3) == 3) {
                MsgChannelSender.getInstance().init(getApplicationContext(), new BookShelfMsgCallback(), "N");
            } else if ((oldUsrAndFirstShow & 1) == 1) {
                if (!TextUtils.isEmpty(MsgChannelManager.getInstance().getChannelValue("10oduf"))) {
                    MsgChannelSender.getInstance().init(getApplicationContext(), new BookShelfMsgCallback(), "N");
                } else {
                    MsgChannelSender.getInstance().init(getApplicationContext(), new BookShelfMsgCallback(), "Y");
                }
            }
            MsgChannelSender.getInstance().request();
        }
    }

    @Override
    protected void onResume () {
        boolean fromGuide = APP.getCurrActivity() instanceof SelectBookActivity;
        super.onResume();
        try {
            // Ad set-up failures are printed and do not stop the resume.
            AdManager.init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen filter service starts only when the reading config has eye protection on.
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            ScreenFilterService.start(this);
        }
        alertSdcard();
        // The exchange-code screen is not shown on the return from the book-selection guide, which
        // was the current activity until this resume (its result shows the screen).
        if (!fromGuide) {
            showExchangeCodeIfNeeded();
        }
    }

    /**
     * With the feature on and no stored exchange, the first call posts the exchange-code screen 20
     * ms later and marks it pending. If a later call (the 8465 result, or the resume after it)
     * still finds no exchange, it bumps exitPressCount and finishes the activity. Once
     * "has_exchange_code" is true the pending flag is cleared.
     */
    private void showExchangeCodeIfNeeded () {
        if (AppFeatureSwitch.isExchangeCodeEnabled()) {
            boolean hasExchanged = SPHelper.getInstance().getBoolean("has_exchange_code", false);
            if (!hasExchanged) {
                if (exchangeCodePending) {
                    exitPressCount++;
                    finish();
                } else {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startExchangeCodeActivity();
                        }
                    }, 20);
                    exchangeCodePending = true;
                }
            } else {
                exchangeCodePending = false;
            }
        }
    }

    private void startExchangeCodeActivity() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideRightIcon", true);
        // Request code 8465 brings the result back to the matching branch of onActivityResult.
        PluginRely.startActivityOrFragmentForResult(ActivityBookShelf.this,
                URL.appendURLParam(URL.URL_INIT_EXCHANGE_CODE), bundle, 8465, true);
        Util.overridePendingTransition(ActivityBookShelf.this, 0, 0);
    }

    @Override
    protected void onPostResume () {
        super.onPostResume();
        // Start-up network and service work waits 800 ms after the resume; only push is guarded by
        // hasPushStarted, the rest runs again on every resume.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run () {
                if (!hasPushStarted) {
                    PushManager2.getInstance().initPush(ActivityBookShelf.this);
                    PushManager2.getInstance().startPush(ActivityBookShelf.this, Device.channelId);
                    hasPushStarted = true;
                }

                ServiceManager.getInstance().start(APP.getAppContext());

                SysInitRequester.request(URL.URL_SYS_INIT);

                SoftUpdateChecker.check();

                APP.initWebViewThread();
            }
        }, 800);
    }

    @Override
    protected void onPause () {
        super.onPause();
        // The exit count and its pending reset are dropped, so presses before and after a pause
        // never add up to an exit.
        dismissPopups();
        exitPressCount = 0;
        getHandler().removeCallbacks(resetExitCountTask);
    }

    @Override
    protected void onDestroy () {
        // Receivers are released before the base class tears down; the static fields are cleared
        // only if a newer instance has not replaced this one, since an older instance finished by
        // onCreate is destroyed after the new one is created.
        unregisterNocketReceivers();
        unregisterHomeKeyReceiver();
        VoiceMediaController.getInstance().release();
        super.onDestroy();

        if (sActivityRef != null && sActivityRef.get() == this) {
            sActivityRef = null;
            isBookShelfShown = false;
        }
    }

    private void initView () {
        LOG.time("ActivityBookshelf initView");
        // The tab fragment is started into rootLayout, and the shelf mode is reset to Normal for
        // the new screen.
        mainTabFragment = new MainTabFragment();
        getCoverFragmentManager().startFragment(mainTabFragment, rootLayout);
        ShelfModeManager.getInstance().reset();
        ShelfModeManager.getInstance().setMode(BookShelfFragment.ShelfMode.Normal);
        // 保存当前启动次数
        int firstInstall = SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES, 0);
        // The run counter goes 0 to 1 on the first start and 1 to 2 on the second, then stays at 2
        // or above unchanged.
        if (firstInstall == 1) {
            SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 2);
        } else
            if (firstInstall == 0) {
                SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 1);
            }
        // Runs after onCreate's guide branch so it sees any "iReader_version" written there.
        initMessageChannel();
        registerNocketReceivers();
        PushManager.getInstance().init();
    }

    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as handlePending, read this intent instead
        // of the launch one.
        setIntent(intent);
        mHasNewIntent = true;
        if (intent != null && intent.getExtras() != null) {
            Bundle bun = intent.getExtras();
            if (bun.getBoolean("isOnline", false)) {
                getCoverFragmentManager().startFragment(WebFragment.newInstance(bun));
            }

            // As in onCreate, the kill is posted after finish(), but the rest of this method still
            // runs.
            if (bun.getBoolean("isExit")) {
                finish();
                getHandler().post(new Runnable() {
                    @Override
                    public void run () {

                        APP.killProcessWhenExit();
                    }
                });
            }
        }

        NightModeHelper.apply(this, true);
        closeWelcomeActivity();
        APP.setCurrActivity(this);
        ShelfIntentHandler.handleIntent(this, intent);
        
        // A navPosition of -1 (the default) means no tab change; covering fragments are cleared
        // first, position 1 opens the web tab with the bundle and any other index selects that
        // tab.
        if (intent != null && intent.getExtras() != null) {
            Bundle bun = intent.getExtras();
            int position = bun.getInt("navPosition", -1);
            if (position > -1) {
                getCoverFragmentManager().clearTop();
                if (position == 1) {
                    showWebTab(bun);
                } else {
                    navigateToTab(position);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent (KeyEvent event) {
        // mControl gets the first chance to consume each key event before normal dispatch.
        return (mControl != null && mControl.dispathKey(event)) || super.dispatchKeyEvent(event);
    }

    /**
     * Two presses within 1000 ms exit. Example: a press at 0 ms shows the toast and count is 1; a
     * press at 500 ms makes it 2, cancels the reset and exits. A press at 1200 ms instead finds
     * the count already reset to 0 and shows the toast again.
     */
    private void handleBackExit () {
        exitPressCount++;
        if (exitPressCount == 1) {
            APP.showToast(R.string.exit_app_alert);
            getHandler().postDelayed(resetExitCountTask, 1000);
        } else {
            getHandler().removeCallbacks(resetExitCountTask);

            APP.onAppExit();

            BookCityWindowManager.getInstance().setListener(null);
            BookCityWindowManager.getInstance().setCallback(null);

        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Request code 16 is the book-selection guide from initGuideView; its return runs the
        // pending shelf action and then the exchange-code check that onResume skipped.
        if (requestCode == 16) {
            ShelfIntentHandler.handlePending(this);
            showExchangeCodeIfNeeded();
        } else if (requestCode == 8465) {
            showExchangeCodeIfNeeded();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when there is no account and the book-selection guide was started; otherwise it
     * records this version as launched, saves it as the guide version and loads channel data.
     */
    private boolean initGuideView () {
        boolean result = !Account.getInstance().hasAccount();
        if (result) {
            Intent intent = new Intent(this, SelectBookActivity.class);
            startActivityForResult(intent, 16);
            Util.overridePendingTransition(this, 0, 0);
            GuideRecord.markGuideStarted();
        } else {
            AppLaunchHelper.markLaunched();
            SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
            AppUpdateRecorder.record(2, Device.APP_UPDATE_VERSION);
            GuideRecord.saveGuideVersion(SPHelper.getInstance().getString("iReader_version", ""));
            ChannelDataManager.getInstance().load(null);
        }
        LOG.I("TAG", "initGuidView result:" + result);
        return result;
    }

    private void registerNocketReceivers () {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Action names are prefixed with the package name, so only broadcasts using that
            // prefix reach these receivers.
            intentFilter.addAction(APP.getPackageName() + "nocket_notify");
            registerReceiver(nocketReceiver, intentFilter);

            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction(APP.getPackageName() + "pull_msgcenter_num");
            registerReceiver(pushReceiver, intentFilter2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void unregisterNocketReceivers () {
        try {
            unregisterReceiver(nocketReceiver);
            unregisterReceiver(pushReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isEnableGuesture () {
        // Gesture handling from the base class is turned off for this screen.
        return false;
    }

    @Override
    public CoverFragmentManager getCoverFragmentManager () {
        return mFragmentManager;
    }

    @Override
    public void onBackPressed () {
        // Downloads stop on every back press, even when a fragment consumes it; the exit logic
        // runs only when the fragment manager is missing or does not handle the press.
        DownloadManager.getInstance().stopAll();
        if (getCoverFragmentManager() == null || !getCoverFragmentManager().onBackPress()) {
            handleBackExit();
        }
    }

    @Override
    public void onNightChanged () {
        super.onNightChanged();
        NightModeHelper.apply(ActivityBookShelf.this, true);
        // Failures while redrawing the night shadow view are ignored so a night switch cannot
        // crash the screen.
        try {
            View nightView = getNightShadowView();
            if (nightView != null) {
                nightView.invalidate();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        // Focus changes reach the tab fragment before the base class handles them.
        if (mainTabFragment != null) {
            mainTabFragment.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ViewGroup getContentView () {
        return rootLayout;
    }

    @Override
    public void startActivity (Intent intent) {
        // Popups are closed before any activity launch, including the guide started by
        // initGuideView.
        dismissPopups();
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult (Intent intent, int requestCode) {
        dismissPopups();
        super.startActivityForResult(intent, requestCode);
    }

    private void dismissPopups () {
        PopupHelper.dismiss(this);
    }

    public void navigateToTab (int naviPosition) {
        // Indexes outside the configured tab list, or a missing tab fragment, are ignored.
        if (naviPosition >= 0 && naviPosition < MainTabConfig.getTabList().size() && mainTabFragment != null) {
            mainTabFragment.selectTab(naviPosition);
        }
    }

    public void showWebTab (Bundle bundle) {
        // The web tab is index 1, so it needs at least two configured tabs.
        if (MainTabConfig.getTabList().size() > 1 && mainTabFragment != null) {
            mainTabFragment.openTab(1, null, bundle);
        }
    }
}
