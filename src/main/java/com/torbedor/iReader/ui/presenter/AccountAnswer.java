package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * An answer to an account form: the progress goes; a body goes to onOk, a wrong code to
 * onWrongCode, and any failure shows its message.
 */
abstract class AccountAnswer implements AccountHelper.Callback {
    @Override
    public void onResult(int code, JSONObject body, String msg) {
        APP.hideProgressDialog();
        if (body != null) {
            onOk(body);
            return;
        }
        if (code == AccountHelper.CODE_WRONG_PCODE) onWrongCode();
        APP.showToast(msg);
    }

    abstract void onOk(JSONObject body);

    void onWrongCode() {
    }
}
