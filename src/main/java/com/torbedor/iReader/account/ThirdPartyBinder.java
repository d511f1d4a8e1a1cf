package com.torbedor.iReader.account;

import android.app.Activity;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.thirdplatform.login.PlatformAuth;

import org.json.JSONObject;

/**
 * Binds a WeChat or QQ account to the logged-in account: the platform signs its user in, then
 * the account service records the binding.
 */
public class ThirdPartyBinder {
    private final String p1;
    private int bindType;
    private ThirdPartyBindCallback callback;

    /** p1: the session to bind to; null for the logged-in one. */
    public ThirdPartyBinder(String p1) {
        this.p1 = p1;
    }

    /** 1 binds only a platform account that no other account holds. */
    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setCallback(ThirdPartyBindCallback callback) {
        this.callback = callback;
    }

    /** type: "weixin" or "qq". */
    public void bind(Activity activity, final String type) {
        callback.onStart();
        PlatformAuth.authorize(activity, type, new PlatformAuth.Callback() {
            @Override
            public void onAuth(final String openId, String error) {
                if (openId == null) {
                    callback.onResult(false, error);
                    callback.onFinish();
                    return;
                }
                AccountHelper.post(URL.URL_ACCOUNT_BIND, new AccountHelper.Callback() {
                    @Override
                    public void onResult(int code, JSONObject body, String msg) {
                        if (body != null) {
                            if ("weixin".equals(type)) Account.getInstance().setWechat(openId);
                            else Account.getInstance().setQQ(openId);
                        }
                        callback.onResult(body != null, msg);
                        callback.onFinish();
                    }
                }, "p1", p1 == null ? Account.getInstance().getP1() : p1, "type", type, "value", openId,
                        "bind_type", String.valueOf(bindType));
            }
        });
    }
}
