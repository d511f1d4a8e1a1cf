/*
 * Builds the server endpoints as static strings from one base address and adds the common query
 * parameters to any of them. The base is resolved once, when the class is first used, so setting
 * the system property later changes nothing. Apart from URL_BASE and URL_BASE_PHP, the endpoint
 * fields are not final and can be reassigned at run time.
 */
package com.torbedor.iReader.app;

import android.net.Uri;

import com.torbedor.iReader.account.Account;
import com.vellelor.iReaderFree.R;

/**
 * Every server address, built from one base address. The base is the "ireader.server" system
 * property when set (runs and tests point it at the local replacement), else R.string.server_url.
 */
public class URL {
    /**
     * Java evaluates the default before getProperty runs, so APP.getString is called even when the
     * property is set. APP must therefore be initialized before this class is first touched.
     */
    public static final String URL_BASE = System.getProperty("ireader.server", APP.getString(R.string.server_url));

    /**
     * Each path is concatenated straight onto URL_BASE, so a base ending in "/" yields a double
     * slash, e.g. "x/" gives "x//sys/init".
     */
    public static String URL_SYS_INIT = URL_BASE + "/sys/init";
    public static String URL_INIT_EXCHANGE_CODE = URL_BASE + "/exchange/code";
    public static String URL_EVENT_UPLOAD = URL_BASE + "/event/upload";
    public static String URL_EVENT_REALTIME = URL_BASE + "/event/realtime";
    public static String URL_SOFT_UPDATE = URL_BASE + "/soft/update";
    public static String URL_MSG_CHANNEL = URL_BASE + "/msg/channel";
    public static String URL_CLOUD_SHELF = URL_BASE + "/cloud/shelf";
    public static String URL_CHANNEL_LIST = URL_BASE + "/channel/list";
    public static String URL_STORE = URL_BASE + "/store";
    /**
     * Holds the same value as URL_BASE under another name.
     */
    public static final String URL_BASE_PHP = URL_BASE;
    public static String URL_ACCOUNT_PCODE = URL_BASE + "/account/pcode";
    public static String URL_ACCOUNT_LOGIN = URL_BASE + "/account/login";
    public static String URL_ACCOUNT_VERIFY = URL_BASE + "/account/verify";
    public static String URL_ACCOUNT_PASSWORD = URL_BASE + "/account/password";
    public static String URL_ACCOUNT_BIND = URL_BASE + "/account/bind";
    public static String URL_ACCOUNT_UNBIND = URL_BASE + "/account/unbind";
    public static String URL_ACCOUNT_INFO = URL_BASE + "/account/info";
    public static String URL_USER_AGREEMENT = URL_BASE + "/agreement/user";
    public static String URL_PRIVACY_POLICY = URL_BASE + "/agreement/privacy";
    public static String URL_CHANNEL_SAVE = URL_BASE + "/channel/save";
    public static String URL_MINE_INFO = URL_BASE + "/mine/info";
    public static String URL_MINE_RECHARGE = URL_BASE + "/mine/recharge";
    public static String URL_MINE_VIP = URL_BASE + "/mine/vip";
    public static String URL_MINE_COUPON = URL_BASE + "/mine/coupon";
    public static String URL_MINE_BALANCE = URL_BASE + "/mine/balance";
    public static String URL_MINE_ORDER = URL_BASE + "/mine/order";
    public static String URL_MINE_HELP = URL_BASE + "/mine/help";
    public static String URL_MINE_FEEDBACK = URL_BASE + "/mine/feedback";
    public static String URL_DISCOVER = URL_BASE + "/discover/list";
    public static String URL_DIAGNOSE_LINK = URL_BASE + "/diagnose/link";
    public static String URL_DIAGNOSE_CDN = URL_BASE + "/diagnose/cdn";
    public static String URL_SKIN_FILE = URL_BASE + "/skin/file";
    public static String URL_SKIN_PREVIEW = URL_BASE + "/skin/preview";
    public static String URL_PLUGIN_DOWNLOAD = URL_BASE + "/plugin/download";
    public static String URL_WIFI_UPLOAD = URL_BASE + "/wifi/upload";
    public static String URL_BATCH_CHAPTERS = URL_BASE + "/batch/chapters";
    public static String URL_BATCH_CHAPTER = URL_BASE + "/batch/chapter";
    /** The book-list requests: URL_BOOKLIST + "/detail", "/books", "/like"... */
    public static String URL_BOOKLIST = URL_BASE + "/booklist";
    /**
     * Ends with "bid=", so the caller appends the book-list id to finish the query.
     */
    public static String URL_BOOKLIST_SHARE = URL_BASE + "/booklist/share?bid=";
    public static String URL_NOTE_BOOKS = URL_BASE + "/cloud/note/books";
    public static String URL_NOTE_LIST = URL_BASE + "/cloud/note/list";
    public static String URL_NOTE_SYNC = URL_BASE + "/cloud/note/sync";
    public static String URL_NOTE_DELETE = URL_BASE + "/cloud/note/delete";
    public static String URL_SHARE_NOTE_CHECK = URL_BASE + "/share/note/check";
    /** The book id is appended. */
    public static String URL_COVER_DOWNLOAD = URL_BASE + "/cover/download?bid=";
    /**
     * The base for share links; unlike URL_BASE it is not final.
     */
    public static String URL_SHARE_BASE = URL_BASE;
    public static String URL_SETTING_NOTICE = URL_BASE + "/setting/notice";
    public static String URL_FEE_AUTO_ORDER = URL_BASE + "/fee/autoorder";

    /** Adds the common parameters: package, version, channel, device and user. */
    public static String appendURLParam(String url) {
        // Uri.Builder keeps any query the url already has and appends these after it, encoding
        // each value. A parameter that is already present is added a second time, not replaced.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("pk", APP.getPackageName());
        builder.appendQueryParameter("version", Device.APP_UPDATE_VERSION);
        builder.appendQueryParameter("channel", Device.channelId);
        // The first call to getDeviceId reads the stored id, or creates one and saves it.
        builder.appendQueryParameter("device", Device.getDeviceId());
        builder.appendQueryParameter("usr", Account.getInstance().getUserName());
        // For example, with the defaults, ".../store" becomes
        // ".../store?pk=...&version=1.0.0&channel=official&device=...&usr=...".
        return builder.build().toString();
    }
}
