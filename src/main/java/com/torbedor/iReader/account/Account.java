package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * The signed-in user, kept across runs. No user name means no account.
 */
public class Account {
    private static Account sInstance;
    private static Context sContext;

    public static synchronized Account getInstance() {
        if (sInstance == null || sContext != APP.getAppContext()) {
            sInstance = new Account();
            sContext = APP.getAppContext();
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return APP.getAppContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /** Loads the stored account; there is nothing to do beyond reading it in this build. */
    public void init(Context context, Object callback) {
        sp();
    }

    public boolean hasAccount() {
        return !getUserName().isEmpty();
    }

    public String getUserName() {
        return sp().getString("user_name", "");
    }

    /** A user is logged in (the same as PluginRely.isLoginSuccess()). */
    public boolean isLoggedIn() {
        return !getP1().isEmpty();
    }

    public String getNickName() {
        return sp().getString("nick_name", "");
    }

    public String getAvatarUrl() {
        return sp().getString("avatar_url", "");
    }

    /** The session token the servers take as p1. */
    public String getP1() {
        return sp().getString("p1", "");
    }

    /** The stored account came in through a sign-in, so its bindings are known. */
    public boolean hasLoginType() {
        return !sp().getString("login_type", "").isEmpty();
    }

    /** The bound phone number. */
    public String getPhone() {
        return sp().getString("phone", "");
    }

    /** The bound WeChat account. */
    public String getWechat() {
        return sp().getString("weixin", "");
    }

    /** The bound QQ account. */
    public String getQQ() {
        return sp().getString("qq", "");
    }

    /** Keeps the bound QQ account. */
    public void setQQ(String qq) {
        sp().edit().putString("qq", qq).apply();
    }

    /** Keeps the bound WeChat account. */
    public void setWechat(String weixin) {
        sp().edit().putString("weixin", weixin).apply();
    }

    public void setPhone(String phone) {
        sp().edit().putString("phone", phone).apply();
    }

    /** Keeps the account the service answered a sign-in of the given type with. */
    public void saveLogin(JSONObject user, String loginType) {
        sp().edit().putString("user_name", user.optString("user_name")).putString("p1", user.optString("p1"))
                .putString("nick_name", user.optString("nick_name")).putString("avatar_url", user.optString("avatar_url"))
                .putString("phone", user.optString("phone")).putString("weixin", user.optString("weixin"))
                .putString("qq", user.optString("qq")).putString("login_type", loginType).apply();
    }

    /** Ends the session: the user's name and token go with it. */
    public void logout() {
        sp().edit().remove("user_name").remove("p1").remove("phone").remove("weixin").remove("qq").remove("login_type").apply();
    }
}
