/*
 * Runs the forgotten-password form. sendCode asks for a code through a CodeCountdown, whose state
 * changes go to the page's get-code button. login checks the phone and code with the account
 * service. A good answer opens the set-password page over this one. A wrong code calls
 * showCodeFailure, and the message still shows.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

/**
 * Forgotten password: a code goes to the account's phone; the proven phone may set a new password.
 */
public class LoginForgetpwdPresenter {
    private final LoginForgetpwdFragment fragment;
    private final CodeCountdown countdown;

    public LoginForgetpwdPresenter(final LoginForgetpwdFragment fragment) {
        this.fragment = fragment;
        countdown = new CodeCountdown() {
            @Override
            void onState(boolean enable, boolean clickable, String text) {
                fragment.setGetCodeState(enable, clickable, text);
            }
        };
    }

    /** forget: "1" asks the service to send only to a phone an account holds. */
    public void sendCode(String phone, int type, String forget) {
        countdown.send("phone", phone, "type", String.valueOf(type), "forget", forget);
    }

    public void login(LoginType type, String phone, String code) {
        APP.showProgressDialog(APP.getString(R.string.login_progress));
        AccountHelper.post(URL.URL_ACCOUNT_VERIFY, new AccountAnswer() {
            @Override
            void onOk(JSONObject body) {
                // The verify answer's sid goes to the set-password page; optString passes an empty
                // string when the body has none.
                fragment.getCoverFragmentManager().startFragment(LoginSetpwdFragment.newInstance(body.optString("sid"), true));
            }

            @Override
            void onWrongCode() {
                fragment.showCodeFailure();
            }
        }, "phone", phone, "code", code);
    }

    public void back() {
        // Stopping the countdown first keeps its ticks from updating the button of a page that is
        // closing.
        countdown.cancel();
        fragment.finish();
    }
}
