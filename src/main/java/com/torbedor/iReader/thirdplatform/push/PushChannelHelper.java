package com.torbedor.iReader.thirdplatform.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/**
 * The app's notification channel for playback (type 2), the only type asked for. From Android 8 on
 * the channel is made before its id is handed out.
 */
public class PushChannelHelper {

    public static String getChannelId(int type) {
        String id = "ireader_play";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(id) == null) {
                manager.createNotificationChannel(new NotificationChannel(id, APP.getString(R.string.channel_play), NotificationManager.IMPORTANCE_LOW));
            }
        }
        return id;
    }
}
