package com.torbedor.iReader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The message centre's unread count arrived: it is kept for the screens that show it.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {
    public static final String KEY_MSG_NUM = "msg_center_num";

    @Override
    public void onReceive(Context context, Intent intent) {
        SPHelper.getInstance().setInt(KEY_MSG_NUM, intent.getIntExtra("num", 0));
    }
}
