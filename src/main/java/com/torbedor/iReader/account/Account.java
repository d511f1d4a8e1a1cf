package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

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

    /** A user is logged in (the same as n()). */
    public boolean isLoggedIn() {
        return !getP1().isEmpty();
    }

    public boolean n() {
        return isLoggedIn();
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
}
