/*
 * Keeps each channel's value under its own key in a private preferences file. MsgChannelSender
 * writes the values, and they are read anywhere through the single instance.
 */
package com.torbedor.iReader.Platform.msg.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The message channels' values, as the server last sent them.
 */
public class MsgChannelManager {
    private static final MsgChannelManager sInstance = new MsgChannelManager();

    public static MsgChannelManager getInstance() {
        return sInstance;
    }

    private SharedPreferences sp() {
        return APP.getAppContext().getSharedPreferences("msg_channel", Context.MODE_PRIVATE);
    }

    /**
     * An unknown or cleared channel reads as an empty string.
     */
    public String getChannelValue(String channel) {
        return sp().getString(channel, "");
    }

    /**
     * This is package-private, so only this package's sender stores server values.
     */
    void setChannelValue(String channel, String value) {
        sp().edit().putString(channel, value).apply();
    }

    public void clearChannel(String channel) {
        sp().edit().remove(channel).apply();
    }
}
