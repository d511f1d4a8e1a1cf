package com.vellelor.iReader.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountParamUtil;
import com.torbedor.iReader.ad.SplashStrategy;
import com.torbedor.iReader.adThird.ThirdAdConfig;
import com.torbedor.iReader.adThird.ThirdAdInit;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ActivityLauncher;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.FontRegistry;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cloud3.ui.CloudShelfHelper;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadChecker;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AccountProxy;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginClassLoader;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginResources;
import com.torbedor.iReader.plugin.service.ServiceIntentWrapper;
import com.torbedor.iReader.read.Font.FontNameReader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.ToastHelper;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import hook.PostResumeHook;
import launch.LaunchHelper;
import permission.PermissionHelper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Set;

public class WelcomeActivity extends Activity implements GlobalObserver.NightChangeObserver {

    private static final int FLAG_SPLASH = 1 << 1;
    private static final int FLAG_INIT_DONE = 1 << 2;

    /**
     * Codes dispatched by handleWelcomeMessage; MSG_FINISH_ACTIVITY and MSG_SHOW_DYNA_SPLASH have
     * package visibility.
     */
    private static final int MSG_SHOW_LOG = 2;
    static final int MSG_FINISH_ACTIVITY = 15;
    static final int MSG_SHOW_DYNA_SPLASH = 22;
    private static final int MSG_LOAD_AD = 24;

    /**
     * Keeps MSG_FINISH_ACTIVITY from launching the next screen twice; onRestart can reset it.
     */
    private boolean jumped; // 标识是否跳转过
    private Intent launchIntent;
    private IAdView adView;
    private AccountProxy accountProxy;
    private AdProxy adProxy;

    private Thread initThread;
    private AlertDialogController dialogController;
    private boolean stopped; // activity已onStop
    /**
     * Set when every task has finished but the activity is stopped, so the launch is deferred.
     */
    private boolean pendingShow = false; // 标识过程中有挂起的show操作
    /**
     * Static so other classes can read it; onPause sets it and onResume clears it.
     */
    public static boolean paused;

    // 记录各任务的状态：初始化、闪屏广告
    private int finishTaskFlags = 0;
    private int todoTaskFlags = 0;

    /**
     * Built during construction on the main thread, so it uses the main looper; every message is
     * routed to handleWelcomeMessage.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleWelcomeMessage(msg);
        }
    };

    public static final String NEED_START_BOOKSHELF_KEY = "needStartBookShelf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.time("welcome onCreate");
        // The theme must be set before super.onCreate so the window is created with the welcome
        // style.
        setTheme(R.style.welcome_theme);
        ShowAdActivity.welcomeStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Intent flag：检测是否已经启动过mainActivity
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && isMainLauncherIntent(getIntent())) {
            finish();
            return;
        }
        registerAsCurrent();

        // The account is loaded before the ad plugin is installed and the ad proxy created, since
        // later ad calls use the user name.
        accountProxy = ProxyFactory.createProxy(AccountProxy.class);
        accountProxy.loadAccount();
        PluginManager.installAdPlugin();
        adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null)
            adView = adProxy.getAdView(this, handler, "SCREEN");//初始化广告的view 和点击事件等监听
        // instanceof rejects both a null result (including a null adProxy) and a non-View
        // implementation, so after this adView is always a non-null View; later code calls it
        // without null checks.
        if (!(adView instanceof View)) {// 如果从插件中取到的AdView为空（一般不会为空，除非插件有问题没初始化），用内部的
            adView = new WelcomeAdView(this, handler);
        }
        LOG.d("ad2 welcome oncreate mWelcomeAdView: " + adView);
        adView.startNightAnim();
        ((View) adView).setBackgroundResource(R.drawable.welcome_bg);
        setContentView((View) adView);
        stopped = false;

        // Holds the original launching intent for now; the worker thread in initAppAndStart
        // replaces it with a bookshelf intent carrying the same data and extras.
        launchIntent = getIntent();

        LaunchHelper.attach(this, true);

        GlobalObserver.getInstance().registerNightChangeObserver(this);
        // Only the init task is required at this point; the splash bit may be added once
        // permissions are granted.
        todoTaskFlags |= FLAG_INIT_DONE;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the permission and init path once the window is attached; onStart re-enters it
        // after a stop.
        checkPermissionsAndStart();
    }

    public Handler getHandler2() {
        return handler;
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerAsCurrent();
        // Only after a stop, e.g. returning from a permission screen or settings. With permissions
        // granted, it either re-sends the finish check when all tasks are done or restarts the
        // path. A second call of initAppAndStart is harmless, because FLAG_INIT_DONE and the
        // thread state guard it.
        if (stopped) { // onStar前已经onStop就检查权限
            stopped = false;
            // 监测权限
            String[] lacks = PermissionHelper.getLostPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
            if (lacks != null && lacks.length > 0) {
            } else {
                if ((finishTaskFlags & todoTaskFlags) == todoTaskFlags) {
                    handler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
                } else {
                    checkPermissionsAndStart();
                }
            }
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        registerAsCurrent();
        // A deferred show without a visible bookshelf clears jumped, so the next finish check may
        // launch again.
        if (pendingShow && !ActivityBookShelf.isBookShelfShown) {
            jumped = false;
        }

        // Asks the ad view through transact whether the splash ad has been dismissed. A missing
        // key defaults to true, a null result leaves forceFinish false, and a null adView forces
        // it. Forcing sends MSG_SHOW_DYNA_SPLASH, which marks the splash done and re-runs the
        // finish check.
        boolean forceFinish = false;
        if (adView == null) {
            forceFinish = true;
        } else {
            Bundle params = new Bundle();
            params.putString("transact_command", "screen_dismiss_status");
            Bundle result = adView.transact(params, null);
            if (result != null) {
                boolean adClosed = result.getBoolean("screen_dismiss_status", true);
                if (adClosed)
                    forceFinish = true;
            }
        }

        if (forceFinish)
            handler.sendEmptyMessage(MSG_SHOW_DYNA_SPLASH);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        registerAsCurrent();
        LOG.E("splash", "welcome onResume");
        initAdThird();
        // When the ad view reports the user entered the ad and the bookshelf is not yet shown, the
        // bookshelf is opened directly with the fromActivityWeb extra.
        if (adView.isEnterAd() && !ActivityBookShelf.isBookShelfShown) {
            Intent intent = new Intent(this, ActivityBookShelf.class);
            intent.putExtra("fromActivityWeb", true);
            startActivity(intent);
            Util.overridePendingTransition(this, R.anim.welcome_enter,
                    R.anim.welcome_exit);

        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        PostResumeHook.run();
    }


    /**
     * On API 23+ the third-party ad SDK starts only once every required permission is granted;
     * below that, permissions are granted at install, so it starts unconditionally.
     */
    private void initAdThird() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] lacks = PermissionHelper.getLostPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
            if (lacks == null || lacks.length == 0) {
                ThirdAdInit.init();
            }
        } else {
            ThirdAdInit.init();
        }

    }

    @Override
    protected void onPause() {
        LOG.E("splash", "welcome onPause");
        paused = true;
        // Status and bottom bar heights are measured here, on the first pause that finds them
        // unset.
        initBarHeights();
        super.onPause();
        pauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // Drops queued finish checks so nothing launches while stopped; onStart sends a new one if
        // all tasks are done.
        handler.removeMessages(MSG_FINISH_ACTIVITY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.onDestroy();
        clearCurrentActivity();
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getNavigationBarColor needs API 21, hence the version check.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SystemBarUtil.setDefaultNavigationBarColor(getWindow().getNavigationBarColor());
        }
    }

    /**
     * Wall-clock time of the last onPause, in milliseconds.
     */
    long pauseTime = 0;

    /**
     * The only handler callback; all flag checks and the launch run here on the main thread.
     */
    protected void handleWelcomeMessage(Message msg) {
        switch (msg.what) {
            case MSG_FINISH_ACTIVITY:
                LOG.E("gzgz", "mWelcomeAdView.isClickableAd()= " + adView.isClickableAd());
                // While the ad is clickable, finish checks are dropped so the user can interact;
                // no launch happens during that time.
                if (adView.isClickableAd()) {
                    handler.removeMessages(MSG_FINISH_ACTIVITY);
                    return;
                }
                LOG.I("gzgz", "mTodoTaskFlag= " + todoTaskFlags + "     mFinishTaskFlag=" + finishTaskFlags);
                if ((finishTaskFlags & todoTaskFlags) == todoTaskFlags) {
                    // All tasks are done, but the activity is stopped: the launch is recorded as
                    // pending instead.
                    if (stopped) {
                        pendingShow = true;
                        break;
                    }
                    adView.cancelAdListener();
                    if (!jumped) {
                        jumped = true;
                        Intent adIntent = adView.getIntent();
                        // An intent supplied by the ad view wins over the bookshelf intent built
                        // during init.
                        Intent it = adIntent == null ? launchIntent : adIntent;
                        // Not being task root with no data URI means an activity already sits
                        // below this one, so finishing just reveals it instead of opening another
                        // bookshelf.
                        if (!isTaskRoot()
                                && it.getData() == null) {
                            finish();
                            return;
                        }
                        ActivityLauncher.launch(this, it
                        );
                        // The normal bookshelf launch gets no transition animation; an ad intent
                        // keeps its own.
                        if (adIntent == null) overridePendingTransition(0, 0);
                        // Finishes 1000 ms later on the application handler, so the welcome screen
                        // stays behind the new activity while it appears. It only finishes if
                        // APP.welcomeActivity is still set, and then clears that reference.
                        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (APP.welcomeActivity != null) {
                                    finish();
                                    APP.welcomeActivity = null;
                                }
                            }
                        }, 1000);
                    }
                }
                break;
            case MSG_SHOW_DYNA_SPLASH:
                LOG.E("gzgz", "MSG_SHOW_DYNA_SPLASH ");
                // Locked because the init worker thread writes the same field.
                synchronized (this) {
                    finishTaskFlags |= FLAG_SPLASH;
                }
                handler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
                break;
            case MSG_SHOW_LOG:
                // msg.obj must be a String; it is shown as a toast.
                ToastHelper.show(((String) msg.obj));
                break;
            case MSG_LOAD_AD:
                // A false return means no ad will show, so the splash task counts as done rather
                // than blocking startup.
                if (!adView.loadAd()) {
                    synchronized (this) {
                        finishTaskFlags |= FLAG_SPLASH;
                    }
                    handler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed so the user cannot leave the startup screen before the launch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Re-registered in onCreate, onStart, onRestart, onResume and on permission denial, so APP
     * keeps pointing at this activity; the delayed finish in handleWelcomeMessage checks
     * APP.welcomeActivity.
     */
    private void registerAsCurrent() {
        APP.setCurrActivity(this);
        APP.welcomeActivity = this;
    }

    private boolean isMainLauncherIntent(Intent intent) {
        // A null intent yields an empty action and so false. Example: ACTION_MAIN with
        // CATEGORY_LAUNCHER gives true, while a VIEW intent from a link gives false.
        String action = intent == null ? "" : intent.getAction();
        Set<String> categories = intent == null ? null : intent.getCategories();
        return !StringUtil.isEmpty(action) && action.equals(Intent.ACTION_MAIN) && categories != null
                && categories.contains(Intent.CATEGORY_LAUNCHER);
    }

    private void clearCurrentActivity() {
        // Clears only if still current, so a newer activity's registration is not overwritten.
        if (APP.getCurrActivity() == this) APP.setCurrActivity(null);
    }

    /**
     * 第一次启动APP时，菜单高度之类的
     */
    private void initBarHeights() {
        try {
            // MENU_HEAD_HEI equal to 0 means unmeasured; once set, later pauses skip this.
            // Exceptions are only printed.
            if (IMenu.MENU_HEAD_HEI == 0) {
                IMenu.MENU_HEAD_HEI = Util.getStatusBarHeight();
                IMenu.MENU_FOOT_HEI = Util.getBottomStatusHeight(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检查APP所需动态权限，初始化APP
     */
    private void checkPermissionsAndStart() {
        // With permissions missing, the request runs 100 ms later on the main handler. canRequest
        // decides between a direct request and first showing an explanation dialog; both use
        // request code 0 and report to permissionCallback. With nothing missing, init starts at
        // once.
        final String[] lacks = PermissionHelper.getLostPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        if (lacks != null && lacks.length > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PermissionHelper.canRequest(WelcomeActivity.this, PermissionHelper.REQUIRED_PERMISSIONS)) {
                        PermissionHelper.requestPermissions(lacks, 0, permissionCallback);
                    } else {
                        PermissionHelper.showRequestDialog(lacks, new Runnable() {
                            @Override
                            public void run() {
                                PermissionHelper.requestPermissions(lacks, 0, permissionCallback);
                            }
                        });
                    }
                }
            }, 100);
        } else {
            initAppAndStart();
        }
    }

    /**
     * On denial, the theme is initialized and the activity re-registered before the still-missing
     * permissions go to onDenied; on grant, init continues.
     */
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {

        @Override
        public void onResult(boolean isGranted) {

            if (!isGranted) {
                APP.initTheme();
                registerAsCurrent();
                String[] deniedPermissions = PermissionHelper
                        .getLostPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
                PermissionHelper.onDenied(deniedPermissions);
            } else {
                initAppAndStart();
            }
        }
    };


    private void initAppAndStart() {
        // FLAG_INIT_DONE is set only at the end of the worker thread, so this guard alone would
        // allow repeats while init runs. The thread-state check below prevents a second worker
        // thread in that window.
        if ((finishTaskFlags & FLAG_INIT_DONE) != FLAG_INIT_DONE) {
            Device.init();
            Account.getInstance().init(APP.getAppContext(), null);
            APP.initAdManager();
            APP.initOnPermission();
            ThirdAdConfig.load();
            adProxy.loadAdStrategy(accountProxy.getUserName(), null);
            SPHelper spHelper = SPHelper.getInstance();
            // True when a version string was stored earlier, i.e. the app has started before.
            spHelper.setBoolean("HAS_STARTED_APP", !TextUtils.isEmpty(spHelper.getString("iReader_version", "")));
            boolean enableSplash = isMainLauncherIntent(launchIntent)
                    && spHelper.getString("iReader_version", "")
                    .equals(Device.APP_UPDATE_VERSION);
            LOG.I("LOG", "enableSplash:" + enableSplash);

            enableSplash = enableSplash && SplashStrategy.canShow();
            LOG.d("ad2 welcome init enableSplash: " + enableSplash);
            if (enableSplash) {
                // The splash bit is made required before loadAd, so a failed load can immediately
                // mark it finished.
                todoTaskFlags |= FLAG_SPLASH;
                if (!adView.loadAd())
                    synchronized (this) {
                        finishTaskFlags |= FLAG_SPLASH;
                    }
            }

            Util.isMIUI();
            Util.isFlyme();

            // A new worker is started only when none exists or the previous one has terminated.
            if (initThread == null
                    || initThread.getState() == Thread.State.TERMINATED) {
                initThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        AdUtil.initAdRes(adProxy);

                        // Rebuilds launchIntent to target the bookshelf, copying the original data
                        // URI and extras. CLEAR_TOP|SINGLE_TOP reuses an existing bookshelf
                        // instance. This is done before FLAG_INIT_DONE is set, so the finish check
                        // always sees the new intent.
                        Uri uri = null;
                        Bundle data = null;
                        if (launchIntent != null) {
                            data = launchIntent
                                    .getExtras();
                            uri = launchIntent.getData();
                        }
                        launchIntent = new Intent(
                                WelcomeActivity.this,
                                ActivityBookShelf.class);
                        if (uri != null)
                            launchIntent.setData(uri);
                        if (data != null)
                            launchIntent.putExtras(data);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);// 单例

                        APP.initAPPOnWelcome();
                        // This flag is written on the worker thread but read on the main thread
                        // through handleWelcomeMessage; the lock keeps a main-thread write to the
                        // same field from being lost.
                        synchronized (WelcomeActivity.this) {
                            finishTaskFlags |= FLAG_INIT_DONE;
                        }
                        LOG.I("gzgz", "mFinishTaskFlag= " + "初始化完成"
                                + finishTaskFlags);
                        // Put at the front of the queue so the launch check runs ahead of other
                        // pending main-thread messages.
                        Message msg = Message.obtain();
                        msg.what = MSG_FINISH_ACTIVITY;
                        handler.sendMessageAtFrontOfQueue(msg);

                        LOG.time("welcome start Bookshelf");
                        // After signaling, the thread drops to lowest priority so the remaining
                        // background work yields to the UI during the launch.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                        try {
                            Thread.yield();// 执行其他Thread之后立刻回来
                        } catch (Throwable e) {
                        }

                        // A pushId extra is parsed as the integer id of the notification that
                        // opened the app, and that notification is cancelled.
                        if (data != null
                                && data.containsKey("pushId")) {
                            int pushId = Integer.parseInt(data
                                    .getString("pushId"));
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(pushId);
                        }

                        // This remaining work can still be running after the next screen has
                        // launched.
                        AccountParamUtil.initParams();

                        APP.initOnThread();
                        checkBooks();
                        ApkDownloadChecker.checkInstalled();
                        ApkDownloadChecker.checkPending();
                        CloudShelfHelper.refresh(!Account.getInstance().hasAccount());

                        APP.registerBroadcastReceiversIfAboveAndroidN(APP.getAppContext());
                    }
                });
                initThread.start();
            }
        }

    }

    protected void checkBooks() {
        FileDownloadManager.getInstance().checkBookAndDeleteRecord();
    }

    /**
     * Copies an asset font to a temp cache path and renames it into the font directory. It then
     * reads the font's name and registers it with TypefaceManager and FontRegistry unless the name
     * is already known. An existing target returns true without registering; a failed copy or any
     * exception returns false.
     */
    private boolean installFont(String filename, String cacheFilename,
                                String installFilename, int fontType) {
        String path = PATH.getFontDir() + installFilename;
        String tempPath = PATH.getCacheDir() + cacheFilename;
        if (!FILE.isExist(path)) {
            try {
                FILE.delete(tempPath);
                InputStream in = this.getResources().getAssets()
                        .open(filename);
                if (FILE.copy(in, tempPath) == -1)
                    return false;
                FILE.rename(tempPath, path);
                String fontName = new FontNameReader()
                        .readName(path);
                if (!FontRegistry.getInstance().contains(fontName)) {
                    TypefaceManager.getInstance().addNewFont(path);
                    FontRegistry.getInstance().add(fontName, path, fontType);
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onNightChanged() {
        // Restarts the ad view's night animation whenever the night mode changes.
        adView.startNightAnim();
    }

    // 插件Resources hook
    @Override
    protected void attachBaseContext(Context newBase) {
        // Before the base context is attached, reflection points its outer context at this
        // activity and replaces mResources in both contexts with the application's resources.
        Util.setField(newBase, "mOuterContext", this);
        Util.setFieldAllClass(newBase, "mResources", IreaderApplication.getInstance().getResources());
        Util.setFieldAllClass(this, "mResources", IreaderApplication.getInstance().getResources());
        resources = IreaderApplication.getInstance().getResources();
        super.attachBaseContext(newBase);
    }

    /**
     * The last application Resources seen by getTheme; a change triggers the theme reset there.
     */
    public Resources resources = null;

    @Override
    public Resources getResources() {
        // Always returns the application's resources, re-injecting them through reflection when
        // the superclass holds different ones. If the activity runs under PluginClassLoader
        // without PluginResources, diagnostics are reported through CrashHandler.
        Resources localResources = IreaderApplication.getInstance().getResources();
        if (super.getResources() != localResources) {
            Util.setFieldAllClass(this.getBaseContext(), "mResources", localResources);
            Util.setFieldAllClass(this, "mResources", localResources);
        }

        if (getClassLoader().getClass() == PluginClassLoader.class && localResources.getClass() != PluginResources.class) {
            String s = "getClassLoader().getClass().getName() is " + getClassLoader().getClass().getName() +
                    "; localResources is " + localResources.getClass().getName() +
                    "; IreaderApplication.getInstance().mNowResources is " + IreaderApplication.getNowResources() +
                    "; IreaderApplication.getInstance().getResources() is " + IreaderApplication.getInstance().getResources();
            CrashHandler.throwCustomCrash(new Exception(s));
        }

        return localResources;
    }

    @Override
    public Resources.Theme getTheme() {
        // When the application's resources change, the cached mTheme fields are nulled so
        // super.getTheme builds a theme from the new resources. It uses the same monitor as the
        // finishTaskFlags writes.
        synchronized (this) {
            Resources localResources = IreaderApplication.getInstance().getResources();
            if (localResources != null && resources != localResources) {
                resources = localResources;
                Util.setFieldAllClass(this.getBaseContext(), "mResources", localResources);
                Util.setFieldAllClass(this.getBaseContext(), "mTheme", null);

                Util.setFieldAllClass(this, "mResources", localResources);
                Util.setField(this, "mTheme", null);
            }
            return super.getTheme();
        }
    }

    @Override
    public Object getSystemService(String name) {
        Object o = null;
        // The layout inflater gets mContext set to this activity, so inflation goes through the
        // overridden resources and class loader.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            o = super.getSystemService(name);
            ((LayoutInflater) o).cloneInContext(this);
            Util.setField(o, "mContext", this);
        } else {
            o = super.getSystemService(name);
        }
        return o;
    }


    /**
     * The base context's mClassLoader field is looked up once, lazily; null means it was not
     * found.
     */
    private boolean classLoaderResolved = false;
    private Field classLoaderField = null;

    @Override
    public ClassLoader getClassLoader() {
        // A non-null base context loader that differs from the application's is overwritten
        // through reflection, with any errors ignored. The application's class loader is returned
        // in every case.
        if (!classLoaderResolved) {
            classLoaderField = Util.getFieldInClass(this.getBaseContext().getClass(), "mClassLoader");
            classLoaderResolved = true;
        }
        if (classLoaderField != null) {
            try {
                Object classLoader = classLoaderField.get(this.getBaseContext());
                if (classLoader != null && classLoader != IreaderApplication.getInstance().getClassLoader()) {
                    classLoaderField.set(this.getBaseContext(), IreaderApplication.getInstance().getClassLoader());
                }
            } catch (Throwable e) {
            }
        }
        return IreaderApplication.getInstance().getClassLoader();
    }


    @Override
    public Context getApplicationContext() {
        return IreaderApplication.getInstance();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Before the start, ActionManager broadcasts the intent's extras with action startActivity
        // and a hasComponent flag telling whether the intent names an explicit component.
        Intent broadcast = new Intent();
        broadcast.putExtras(intent);
        broadcast.putExtra("hasComponent", intent.getComponent() != null);
        broadcast.setAction("startActivity");
        ActionManager.sendBroadcast(broadcast);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public ComponentName startService(Intent service) {
        // Service start, stop and bind intents all pass through ServiceIntentWrapper before
        // reaching the framework.
        service = ServiceIntentWrapper.wrap(this, service);
        return super.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        name = ServiceIntentWrapper.wrap(this, name);
        return super.stopService(name);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        service = ServiceIntentWrapper.wrap(this, service);
        return super.bindService(service, conn, flags);
    }
}
