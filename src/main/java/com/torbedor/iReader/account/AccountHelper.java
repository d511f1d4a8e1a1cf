package com.torbedor.iReader.account;

import android.app.Activity;

import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.HttpClient;
import com.torbedor.net.OnHttpEventListener;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Requests to the account service, and work that waits for a login.
 */
public class AccountHelper {
    /** The service's answer code for a wrong or used-up SMS code; -1: no answer came. */
    public static final int CODE_WRONG_PCODE = 2;
    private static Runnable afterLogin;

    public interface Callback {
        /** body: the answer's body, or null on failure, when code and msg tell why. Runs on the main thread. */
        void onResult(int code, JSONObject body, String msg);
    }

    /** POSTs the form (name, value, name, value...) to the account service. */
    public static void post(String url, final Callback callback, String... form) {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i + 1 < form.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                JSONObject json = null;
                try {
                    if (event == HttpClient.EVENT_STRING) json = new JSONObject((String) data);
                } catch (Exception e) {
                }
                if (json == null) {
                    callback.onResult(-1, null, APP.getString(R.string.account_net_error));
                } else if (json.optInt("code", -1) != 0) {
                    callback.onResult(json.optInt("code", -1), null, json.optString("msg"));
                } else {
                    JSONObject answer = json.optJSONObject("body");
                    callback.onResult(0, answer == null ? new JSONObject() : answer, "");
                }
            }
        });
        channel.postUrlString(url, body.toString());
    }

    /** Runs the action now when a user is logged in, else after a login on the login screen. */
    public static void loginAndRun(Activity activity, Runnable action) {
        if (Account.getInstance().isLoggedIn()) {
            action.run();
            return;
        }
        afterLogin = action;
        LoginActivity.start(activity);
    }

    /** The login screen has closed: the waiting action runs if a user is logged in now. */
    public static void onLoginClosed() {
        Runnable action = afterLogin;
        afterLogin = null;
        if (action != null && Account.getInstance().isLoggedIn()) action.run();
    }
}
