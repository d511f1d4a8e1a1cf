package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.util.Map;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.voice.media.VoiceNotificationService;

/**
 * What pages and plug-ins ask of the app.
 */
public class PluginRely {

    public static boolean isDebug() {
        return (APP.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Opens a web page for a result; the bundle's extras go with it. */
    public static void startActivityOrFragmentForResult(Activity activity, String url, Bundle bundle, int requestCode, boolean animate) {
        Intent intent = new Intent(activity, ActivityWeb.class);
        if (bundle != null) intent.putExtras(bundle);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    /** A user is logged in (the same as Account.isLoggedIn()). */
    public static boolean isLoginSuccess() {
        return Account.getInstance().isLoggedIn();
    }

    public interface IPluginHttpListener {
        /** id: 0 failed, 5 done with msg the answer's text. */
        <T> void onHttpEvent(int id, Object msg, Object... objects);
    }

    /** POSTs the form body to url; the listener hears on the main thread. */
    public static void postUrlString(boolean cache, String url, final IPluginHttpListener listener, Object tag, String body)
            throws java.io.UnsupportedEncodingException {
        com.torbedor.net.HttpChannel channel = new com.torbedor.net.HttpChannel();
        channel.setOnHttpEventListener(new com.torbedor.net.OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                listener.onHttpEvent(event, data);
            }
        });
        channel.postUrlString(url, body);
    }

    public static void showToast(int resId) {
        APP.showToast(resId);
    }

    public static void clickEvent(Map<String, String> map, boolean realTime, Object tag) {
        BEvent.clickEvent(map, realTime, tag);
    }

    /** Starts the app's service registered under the flag (the read-aloud notification's: 1) with the action. */
    public static void startService(int flag, Bundle extras, Object callback, String action) {
        if (flag != VoiceNotificationService.FLAG) return;
        Intent intent = new Intent(APP.getAppContext(), VoiceNotificationService.class).setAction(action);
        if (extras != null) intent.putExtras(extras);
        APP.getAppContext().startService(intent);
    }
}
