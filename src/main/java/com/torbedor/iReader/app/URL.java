package com.torbedor.iReader.app;

import android.net.Uri;

import com.torbedor.iReader.account.Account;
import com.vellelor.iReaderFree.R;

/**
 * Every server address, built from one base address. The base is the "ireader.server" system
 * property when set (runs and tests point it at the local replacement), else R.string.server_url.
 */
public class URL {
    public static final String URL_BASE = System.getProperty("ireader.server", APP.getString(R.string.server_url));

    public static String URL_SYS_INIT = URL_BASE + "/sys/init";
    public static String URL_INIT_EXCHANGE_CODE = URL_BASE + "/exchange/code";
    public static String URL_EVENT_UPLOAD = URL_BASE + "/event/upload";
    public static String URL_EVENT_REALTIME = URL_BASE + "/event/realtime";
    public static String URL_SOFT_UPDATE = URL_BASE + "/soft/update";
    public static String URL_MSG_CHANNEL = URL_BASE + "/msg/channel";
    public static String URL_CLOUD_SHELF = URL_BASE + "/cloud/shelf";
    public static String URL_CHANNEL_LIST = URL_BASE + "/channel/list";
    public static String URL_STORE = URL_BASE + "/store";
    public static String URL_BATCH_CHAPTERS = URL_BASE + "/batch/chapters";
    public static String URL_BATCH_CHAPTER = URL_BASE + "/batch/chapter";

    /** Adds the common parameters: package, version, channel, device and user. */
    public static String appendURLParam(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("pk", APP.getPackageName());
        builder.appendQueryParameter("version", Device.APP_UPDATE_VERSION);
        builder.appendQueryParameter("channel", Device.channelId);
        builder.appendQueryParameter("device", Device.getDeviceId());
        builder.appendQueryParameter("usr", Account.getInstance().getUserName());
        return builder.build().toString();
    }
}
