package com.torbedor.iReader.bookshelf.manager;

import android.content.Intent;

import com.torbedor.iReader.Platform.msg.channel.MsgChannelSender;
import com.torbedor.iReader.app.APP;

/**
 * Hands the message centre's unread count from the channel answer to the shelf's receiver.
 */
public class BookShelfMsgCallback implements MsgChannelSender.MsgCallback {

    @Override
    public void onResult(int msgNum) {
        Intent intent = new Intent(APP.getPackageName() + "pull_msgcenter_num");
        intent.setPackage(APP.getPackageName());
        intent.putExtra("num", msgNum);
        APP.getAppContext().sendBroadcast(intent);
    }
}
