package com.torbedor.iReader.thirdplatform.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/**
 * The app's notification channels: 1 the pushed messages, 2 the playback. From Android 8 on a
 * channel is made before its id is handed out.
 */
public class PushChannelHelper {

    public static String getChannelId(int type) {
        String id = type == 2 ? "ireader_play" : "ireader_push";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(id) == null) {
                String name = APP.getString(type == 2 ? R.string.channel_play : R.string.channel_push);
                manager.createNotificationChannel(new NotificationChannel(id, name, type == 2 ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return id;
    }
}
