/*
 * Base class for services that keep an audio playback notification in the foreground. Subclasses
 * supply the intent action names, a service flag and the activity that opens when the notification
 * is tapped. onStartCommand dispatches on the action: show builds and posts the notification,
 * update switches the play/pause button, stop and release leave the foreground, and resume enters
 * it again and takes wake and Wi-Fi locks. Static fields record which subclass owns the
 * notification, so a show from one subclass sends the previous owner its stop action, and only the
 * owner calls startForeground. All subclasses post under one notification id.
 */
package com.torbedor.iReader.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.thirdplatform.push.PushChannelHelper;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

@VersionCode(750)
public abstract class AudioNotificationServiceBase extends Service {

    /**
     * Extra keys read from the show intent; status also arrives with the update intent.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_COVER_PATH = "coverpath";
    public static final String EXTRA_COVER_URL = "coverurl";
    public static final String EXTRA_STATUS = "status";//播放状态

    private static final int INVALID_ID = -1;
    private static final int NOTIFICATION_ID = 7001001;

    /**
     * Shared by every subclass: the flag and stop action of the service that last showed the
     * notification. INVALID_ID means no service has shown one yet.
     */
    private static int currentServiceFlag = INVALID_ID;
    private static String currentServiceTag;

    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private Notification notification;
    private Notification.Action playAction;
    private Notification.Action pauseAction;
    private Notification.Action closeAction;

    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    private AlarmManager alarmManager;

    // 记录前一次状态,避免重复调用.
    private boolean playing;
    /**
     * Tint for the play/pause and close bitmaps. It is resolved on first use and then kept for the
     * process, so needsWhiteTint affects it only if set before that first use.
     */
    private static ColorStateList iconTint;

    //是否显示通知栏
    private boolean notificationEnabled = true;

    // item color
    private static int titleColor;
    /**
     * initRemoteViews sets these colours to white together with needsWhiteTint, and needsWhiteTint
     * also makes resolveTintColors choose white.
     */
    private static int messageColor;
    private static boolean needsWhiteTint;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null intent, or an action that matches none of the five names, changes nothing, and the
     * result always comes from Service.onStartCommand. The subclass action getters must not return
     * null, since equals is called on them.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (getShowAction().equals(action)) {
                notificationEnabled = true;

                // Cleared for the new notification; showNotification forces its first update, so
                // the play/pause state is built and posted whatever the status.
                playing = false;
                // 先取消之前的,再展示. 处理互斥问题.
                if (currentServiceFlag != INVALID_ID &&
                        StringUtil.isNotEmpty(currentServiceTag) &&
                        currentServiceFlag != getServiceFlag() &&
                        APP.getCurrHandler() != null) {
                    // The values are copied to finals before the post because the statics are
                    // overwritten just below with this service's own values.
                    final int serviceFlag = currentServiceFlag;
                    final String stopAction = currentServiceTag;
                    APP.getCurrHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Asks the previous owner's service to run its own stop action.
                            PluginRely.startService(serviceFlag, null, null, stopAction);
                        }
                    });

                }
                currentServiceFlag = getServiceFlag();
                currentServiceTag = getStopAction();
                final String title = intent.getStringExtra(EXTRA_TITLE);
                final String message = intent.getStringExtra(EXTRA_MESSAGE);
                String coverPath = intent.getStringExtra(EXTRA_COVER_PATH);
                String coverUrl = intent.getStringExtra(EXTRA_COVER_URL);
                // A missing status defaults to 0, which is treated as not playing.
                int status = intent.getIntExtra(EXTRA_STATUS, 0);
                showNotification(message, title, coverPath, coverUrl, status, intent.getExtras());
            } else if (getUpdateAction().equals(action)) {
                int status = intent.getIntExtra(EXTRA_STATUS, 0);
                updatePlayState(status, false);
            } else if (getStopAction().equals(action)) {
                shutdown();
                notificationEnabled = false;
            } else if (getReleaseAction().equals(action)) {
                stopPlaybackForeground();
            } else if (getResumeAction().equals(action)) {
                resumeForeground();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the notification and lets the locks go when the service is destroyed by any path.
        stopForeground(true);
        releaseLocks();
    }

    private void showNotification(final String msg, final String title, String coverPath, String coverUrl, final int status, Bundle bundle) {
        // Requested size of the cover bitmap: 48dp square, converted to pixels.
        int w = Util.dipToPixel2(this, 48);
        int h = Util.dipToPixel2(this, 48);

        Intent intent = new Intent();
        intent.setClass(this, getActivityClass());
        intent.putExtras(bundle);
        // Tapping the notification opens the subclass's activity with every extra from the show
        // intent. FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent that has
        // request code 0.
        contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // MediaStyle path: the pause and close actions appear in the compact view, and
        // updatePlayState later swaps action 0 between pause and play. The channel id is set only
        // on API 26 and above.
        if (!useLegacyLayout() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setActions(createPauseAction(), createCloseAction())
                    .setContentIntent(contentIntent)
                    .setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0, 1))
                    .setColor(Color.parseColor("#FFFFFF"));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                builder.setChannelId(PushChannelHelper.getChannelId(2));
            notification = builder.build();
        } else {
            // Custom-layout path: the play/pause and close buttons send broadcasts whose action is
            // the package name followed by the subclass's action suffix.
            remoteViews = new RemoteViews(this.getPackageName(), R.layout.gz);
            remoteViews.setOnClickPendingIntent(R.id.eX, PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + getPlayPauseAction()), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.eW, PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + getCloseAction()), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setTextViewText(R.id.yg, title);
            remoteViews.setTextViewText(R.id.yf, msg);

            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setContent(remoteViews)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setContentIntent(contentIntent)
                    .setChannelId(PushChannelHelper.getChannelId(2))
                    .build();

            // Applies white text for the listed models and sets the first play/pause and close
            // icons. needsWhiteTint is set here before loadTintedBitmap can cache the tint.
            initRemoteViews(remoteViews);

            // Loads the cover from the URL or the local path. When a valid bitmap arrives it goes
            // into the layout and the notification is posted again with the status captured here.
            // On error the notification stays without a cover.
            VolleyLoader.getInstance().get(coverUrl, coverPath, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtil.isInvalid(response.mBitmap)) {
                        if (remoteViews != null) {
                            remoteViews.setImageViewBitmap(R.id.mX, response.mBitmap);
                            updatePlayState(status, true);
                        }
                    }
                }
            }, w, h);
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The first post is forced with isUpdate true, so it happens even when the status matches
        // the cached playing flag.
        updatePlayState(status, true);
    }

    /**
     * Posts the notification again only when the playing state has changed or isUpdate forces it;
     * update intents pass false. It returns early until showNotification has built the
     * notification, the manager and the content intent, or after the stop action has turned
     * notifications off.
     */
    private void updatePlayState(int status, boolean isUpdate) {
        try {
            Thread.sleep(40);
        } catch (Exception e) {
        }

        if (notificationManager == null || contentIntent == null || notification == null || !notificationEnabled) {
            return;
        }

        // status 3 means playing
        boolean nowPlaying;
        if (status == 3)
            nowPlaying = true;
        else
            nowPlaying = false;

        // Example: with playing cached as false, status 3 makes the button show pause and posts
        // the notification. A second status 3 with isUpdate false then changes nothing.
        if (playing != nowPlaying || isUpdate) {
            playing = nowPlaying;
            if (!useLegacyLayout() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (notification.actions != null)
                    notification.actions[0] = status == 3 ? createPauseAction() : createPlayAction();
            } else {
                if (status == 3) {
                    remoteViews.setImageViewBitmap(R.id.eX, loadTintedBitmap(R.drawable.my));
                } else {
                    remoteViews.setImageViewBitmap(R.id.eX, loadTintedBitmap(R.drawable.mz));
                }
            }

            // 这里加同步锁
            synchronized (this) {
                try {
                    // Only the current owner enters the foreground, so a service that has been
                    // replaced does not post over the shared notification id.
                    if (getServiceFlag() == currentServiceFlag)
                        startForeground(NOTIFICATION_ID, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used after a release: takes the locks again and, if this service still owns the notification
     * and one has been built, puts it back in the foreground.
     */
    private void resumeForeground() {
        acquireLocks(APP.getAppContext());
        if (getServiceFlag() == currentServiceFlag && notification != null)
            startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * A release keeps the service running but takes it out of the foreground with its notification
     * removed. Any exception from stopForeground is ignored.
     */
    private void stopPlaybackForeground() {
        releaseLocks();
        try {
            super.stopForeground(true);
        } catch (Exception ex) {
        }
    }

    /**
     * Stop drops the locks, leaves the foreground and ends the service; onDestroy then repeats the
     * stopForeground call and the lock release.
     */
    private void shutdown() {
        stopPlaybackForeground();
        stopSelf();
    }

    /**
     * Each of the three actions is built once per service instance and then reused. Below API 24
     * they stay null.
     */
    private Notification.Action createPlayAction() {
        if (playAction == null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                playAction = new Notification.Action(R.drawable.qS, "Play",
                        PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + getPlayPauseAction()), PendingIntent.FLAG_UPDATE_CURRENT));
        return playAction;
    }

    private Notification.Action createPauseAction() {
        if (pauseAction == null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                pauseAction = new Notification.Action(R.drawable.qA, "Pause",
                        PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + getPlayPauseAction()), PendingIntent.FLAG_UPDATE_CURRENT));
        return pauseAction;
    }

    private Notification.Action createCloseAction() {
        if (closeAction == null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                closeAction = new Notification.Action(R.drawable.pD, "Close",
                        PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + getCloseAction()), PendingIntent.FLAG_UPDATE_CURRENT));
        return closeAction;
    }

    /**
     * Creates a partial wake lock and a high-performance Wi-Fi lock on first use, then acquires
     * each one that is not held. It is synchronized with releaseLocks on the same instance.
     */
    public synchronized void acquireLocks(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zyWakeLock");
        }

        if (null != wakeLock && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "zyTrPlayWifiLock");

        }

        if (null != wifiLock && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    /**
     * Releases each held lock and drops the reference, so the next acquireLocks creates a new one.
     * A lock that exists but is not held keeps its reference.
     */
    public synchronized void releaseLocks() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

    }

    /**
     * Sets the cached tint list on a mutated wrapper of the drawable, then returns the bitmap that
     * BitmapUtil renders from the drawable.
     */
    public static Bitmap loadTintedBitmap(int picId) {
        if (iconTint == null)
            iconTint = resolveTintColors();

        Drawable drawable = ContextCompat.getDrawable(APP.getAppContext(), picId);
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        Drawable mutate = wrappedDrawable.mutate();
        DrawableCompat.setTintList(mutate, iconTint);
        return BitmapUtil.drawableToBitmap(drawable);
    }

    /**
     * Returns white for the listed models. Otherwise it returns the text colour of style cU on API
     * 19 and below, or of style cV above that.
     */
    private static ColorStateList resolveTintColors() {
        if (needsWhiteTint)
            return ColorStateList.valueOf(Color.WHITE);
        else
            return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? getThemeTextColor(false) : getThemeTextColor(true);
    }

    /**
     * Static, so the tint state is shared by every instance. needsWhiteTint is worked out again on
     * each call, but iconTint keeps whatever was resolved first.
     */
    public static void initRemoteViews(RemoteViews remoteViews) {
        needsWhiteTint = isSpecialModel();

        if (remoteViews != null) {
            if (needsWhiteTint) {
                titleColor = Color.WHITE;
                messageColor = Color.WHITE;

                remoteViews.setTextColor(R.id.yg, titleColor);
                remoteViews.setTextColor(R.id.yf, messageColor);
            }
            remoteViews.setImageViewBitmap(R.id.eX, loadTintedBitmap(R.drawable.my));
            remoteViews.setImageViewBitmap(R.id.eW, loadTintedBitmap(R.drawable.mx));
        }
    }

    /**
     * Reads android:textColor from the given style through the app theme, and recycles the
     * TypedArray before returning the colour list.
     */
    private static ColorStateList getThemeTextColor(boolean isTitle) {
        int[] attr = new int[]{android.R.attr.textColor};
        TypedArray arr;

        if (isTitle) {
            arr = APP.getAppContext().getTheme().obtainStyledAttributes(R.style.cV, attr);
        } else {
            arr = APP.getAppContext().getTheme().obtainStyledAttributes(R.style.cU, attr);
        }
        ColorStateList textColor = arr.getColorStateList(0);
        arr.recycle();

        return textColor;
    }

    // 需要用白色图标的手机
    private static final boolean isSpecialModel() {
        String[] itemArray = new String[]{"OPPO A33", "MI NOTE 2"};
        String model = DeviceInfor.mModelNumber;
        if (!TextUtils.isEmpty(model)) {
            model = model.toUpperCase();
            for (String item : itemArray) {
                if (TextUtils.equals(model, item))
                    return true;
            }
        }
        return false;
    }

    /**
     * Identifies this subclass in the shared ownership check. It must differ between subclasses,
     * or the hand-over in onStartCommand will not stop the previous owner.
     */
    public abstract int getServiceFlag();

    public abstract String getShowAction();

    public abstract String getUpdateAction();

    public abstract String getStopAction();

    public abstract Class getActivityClass();

    /**
     * Action suffix appended to the package name for the play/pause broadcast; getCloseAction does
     * the same for close.
     */
    public abstract String getPlayPauseAction();

    public abstract String getReleaseAction();

    public abstract String getResumeAction();

    public abstract String getCloseAction();

    /**
     * When this is true, showNotification and updatePlayState use the custom RemoteViews layout
     * instead of MediaStyle.
     */
    public static boolean useLegacyLayout() {
        return true;
    }
}
