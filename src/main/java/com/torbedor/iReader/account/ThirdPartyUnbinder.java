/*
 * Posts the logged-in session and the platform type to the unbind URL and reports a non-null reply
 * body as success to the UnbindCallback.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

/**
 * Takes a WeChat or QQ binding off the logged-in account.
 */
public class ThirdPartyUnbinder {
    private UnbindCallback callback;

    public interface UnbindCallback {
        void onResult(boolean result, String msg);
    }

    public void setCallback(UnbindCallback callback) {
        this.callback = callback;
    }

    /** type: "weixin" or "qq". */
    public void unbind(String type) {
        AccountHelper.post(URL.URL_ACCOUNT_UNBIND, new AccountHelper.Callback() {
            @Override
            public void onResult(int code, JSONObject body, String msg) {
                // Not null-checked, so setCallback must come before the reply; the stored WeChat
                // or QQ id is left as it is here, while ThirdPartyBinder does store the id on a
                // bind.
                callback.onResult(body != null, msg);
            }
        }, "p1", Account.getInstance().getP1(), "type", type);
    }
}
