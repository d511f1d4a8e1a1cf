package com.torbedor.iReader.BroadcastReceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

/**
 * A pushed message ("nocket" notify): shown as a notification with its title and content.
 */
public class NocketBroadcastReceiver extends BroadcastReceiver {
    static final String CHANNEL = "push";

    /** Makes the notification channel pushed messages are shown in. */
    public static void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL)
                : new Notification.Builder(context);
        int pushId = intent.getIntExtra("pushId", 0);
        // A tap starts the app through the splash, which cancels the notification by its "pushId".
        Intent open = new Intent(context, WelcomeActivity.class).putExtra("pushId", String.valueOf(pushId));
        builder.setContentIntent(PendingIntent.getActivity(context, pushId, open, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(Util.getNotificationIconId()).setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content")).setAutoCancel(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(pushId, builder.build());
    }
}
