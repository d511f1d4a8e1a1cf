/*
 * Runs a third-party login in two steps: PlatformAuth signs the user in on the platform, then the
 * open id is posted to the account service's login URL, and a reply body is saved as the logged-in
 * account. The LoginCallback set beforehand hears onStart, then one onResult followed by onFinish
 * on either the failed-auth or the server path. The static methods read the stored switch for the
 * third-party row and send the login pages' behaviour events.
 */
package com.torbedor.iReader.account.Login.model;

import android.app.Activity;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.LoginCallback;
import com.torbedor.iReader.account.Login.ui.OnUiPlatformClickListener;
import com.torbedor.iReader.app.AppFeatureSwitch;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.thirdplatform.login.PlatformAuth;

import org.json.JSONObject;

/**
 * Logs in through WeChat, QQ or Sina, and reports what happens on the login pages.
 */
public class LoginManager {
    private final Activity activity;
    /**
     * login calls this without a null check, so setLoginCallback must come before login.
     */
    private LoginCallback callback;

    public LoginManager(Activity activity) {
        this.activity = activity;
    }

    public void setLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /** platform: "weixin", "qq" or "sina". */
    public void login(final String platform) {
        // The name must match a Platform constant exactly, case included; any other string makes
        // valueOf throw before onStart is heard. For "qq" from is 1, for "sina" 2.
        final int from = OnUiPlatformClickListener.Platform.valueOf(platform).ordinal();
        callback.onStart();
        PlatformAuth.authorize(activity, platform, new PlatformAuth.Callback() {
            @Override
            public void onAuth(String openId, String error) {
                // A null open id means the platform sign-in failed or was left; its error text
                // goes back and the account service is never called.
                if (openId == null) {
                    callback.onResult(false, from, error);
                    callback.onFinish();
                    return;
                }
                AccountHelper.post(URL.URL_ACCOUNT_LOGIN, new AccountHelper.Callback() {
                    @Override
                    public void onResult(int code, JSONObject body, String msg) {
                        // Success is judged by the body alone, not the code; the account is saved
                        // before the callback, so a listener seeing true already finds the user
                        // logged in.
                        if (body != null) Account.getInstance().saveLogin(body, platform);
                        callback.onResult(body != null, from, msg);
                        callback.onFinish();
                    }
                }, "type", platform, "name", openId);
            }
        });
    }

    /** This build signs users in (LoginActivity), so the account rows of the settings stay. */
    public static boolean isLoginSupported() {
        return true;
    }

    /** The server's sys-init switch hides the third-party login row. */
    public static boolean isThirdLoginHidden() {
        // False until the server's switch has been stored, so the row shows by default.
        return SPHelper.getInstance().getBoolean(AppFeatureSwitch.KEY_THIRD_LOGIN_HIDDEN, false);
    }

    public static void onLoginTabChange(int index) {
        BEvent.event("login_tab", String.valueOf(index));
    }

    public static void onUserAgreementClick(int index) {
        BEvent.event("login_agreement", String.valueOf(index));
    }

    public static void onPrivacyPolicyClick(int index) {
        BEvent.event("login_privacy", String.valueOf(index));
    }

    /** page: 1 the set-password page, 2 the change-by-old-password page. */
    public static void onPwdPageShow(int page) {
        BEvent.event("login_pwd_page", String.valueOf(page));
    }
}
