package com.torbedor.iReader.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

import java.util.List;

/**
 * Sets the password of the account whose phone was proven (the "pcodeSid" argument). After a
 * forgotten password the login page comes back with the phone; otherwise the user is logged in
 * and the login screen closes.
 */
public class SetPwdPresenter {
    private final LoginSetpwdFragment fragment;

    public SetPwdPresenter(LoginSetpwdFragment fragment) {
        this.fragment = fragment;
    }

    private boolean isForgetPwd() {
        return fragment.getArguments().getBoolean("isForgetPwd");
    }

    public void setPassword(String pwd) {
        APP.showProgressDialog(APP.getString(R.string.login_progress));
        AccountHelper.post(URL.URL_ACCOUNT_PASSWORD, new AccountAnswer() {
            @Override
            void onOk(JSONObject body) {
                APP.showToast(R.string.login_pwd_set);
                if (isForgetPwd()) backToLogin(body.optString("phone"));
                else ((LoginActivity) fragment.getActivity()).onDone();
            }
        }, "sid", fragment.getArguments().getString("pcodeSid"), "pwd", pwd);
    }

    /** Closes this page and the forgot-password page below, handing the phone to the login page. */
    private void backToLogin(String phone) {
        CoverFragmentManager manager = fragment.getCoverFragmentManager();
        List<BaseFragment> pages = manager.getFragments();
        BaseFragment forget = pages.get(pages.indexOf(fragment) - 1);
        manager.finishFragment(fragment);
        forget.setResult(Activity.RESULT_OK, new Intent().putExtra("phone", phone));
        manager.finishFragment(forget);
    }

    public void onClickNavigation() {
        if (isForgetPwd()) fragment.finish();
        else ((LoginActivity) fragment.getActivity()).onDone();
    }
}
