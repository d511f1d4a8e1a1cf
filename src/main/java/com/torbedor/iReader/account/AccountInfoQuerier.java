/*
 * Tells the callback onStart, then posts the stored p1 token to the account service. When the
 * answer comes, it copies the three bindings into a Bundle and into Account before calling
 * onResult.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

/**
 * Asks the account service what the logged-in account is bound to, keeps the answer in Account
 * and hands it on.
 */
public class AccountInfoQuerier {
    private BindInfoCallback callback;

    public void setCallback(BindInfoCallback callback) {
        this.callback = callback;
    }

    public void query() {
        if (callback != null) callback.onStart();
        AccountHelper.post(URL.URL_ACCOUNT_INFO, new AccountHelper.Callback() {
            @Override
            public void onResult(int code, JSONObject body, String msg) {
                // On failure the Bundle stays empty, success is false and Account is left alone.
                Bundle info = new Bundle();
                if (body != null) {
                    // optString gives "" for a missing key, so an absent binding clears the stored
                    // one.
                    info.putString("bindPhone", body.optString("bindPhone"));
                    info.putString("bindWechat", body.optString("bindWechat"));
                    info.putString("bindQQ", body.optString("bindQQ"));
                    Account account = Account.getInstance();
                    account.setPhone(info.getString("bindPhone"));
                    account.setWechat(info.getString("bindWechat"));
                    account.setQQ(info.getString("bindQQ"));
                }
                // The callback field is read when the answer comes, so a callback set in between
                // is the one that hears it.
                if (callback != null) callback.onResult(body != null, info);
            }
        }, "p1", Account.getInstance().getP1());
    }
}
