/*
 * The presenter turns the fragment's arguments and input into account requests through
 * AccountHelper.post, and each request's Answer decides in onOk which page comes next or whether
 * the screen is done. The constructor posts showPage to the fragment's handler, so the page is
 * picked after construction returns. A single countdown drives the get-code button, and done(),
 * the navigation button and back each cancel it. The request login() sends depends on the login
 * type first and the "LauncherFor" argument second.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.account.Login.ui.OnUiPlatformClickListener;
import com.torbedor.iReader.account.LoginCallback;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

/**
 * The login page's work: which page it shows (from the "LauncherFor" argument), SMS codes and
 * their countdown, logging in by code, password or platform, binding or changing the phone, and
 * changing the password.
 */
public class LoginPresenter {
    /**
     * Request code under which forgetPassword opens the forgot-password page.
     */
    public static final int REQUEST_FORGET = 1;
    private final LoginFragment fragment;
    /**
     * The SMS code countdown; every state it reports (enabled, clickable, label) is forwarded to
     * the fragment's get-code button.
     */
    private final CodeCountdown countdown;

    public LoginPresenter(final LoginFragment fragment) {
        this.fragment = fragment;
        countdown = new CodeCountdown() {
            @Override
            void onState(boolean enable, boolean clickable, String text) {
                fragment.setGetCodeState(enable, clickable, text);
            }
        };
        // The page is chosen once the fragment's view and title bar exist.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                showPage();
            }
        });
    }

    /**
     * Never returns null: without arguments an empty Bundle is returned, so every lookup yields
     * its default.
     */
    private Bundle args() {
        return fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
    }

    private LauncherForType launcherFor() {
        LauncherForType type = (LauncherForType) args().getSerializable("LauncherFor");
        // A missing "LauncherFor" value means the plain login page.
        return type == null ? LauncherForType.LOGIN : type;
    }

    private void showPage() {
        // The posted call may run after the view is gone; then nothing is shown.
        if (fragment.getView() == null) return;
        switch (launcherFor()) {
            case CHANGE_PHONE_ORIGIN:
                // Changing the phone starts by proving the current phone with a code.
                fragment.showVerifyCodePage(Account.getInstance().getPhone());
                break;
            case BIND_PHONE:
                fragment.showPhoneVerifyPage();
                break;
            case CHANGE_PWD:
                fragment.showChangePwdPage(Account.getInstance().getPhone());
                break;
            // LOGIN and every type not listed above show the login page.
            default:
                fragment.showLoginPage();
                fragment.fillPhoneNumber();
        }
    }

    public void getPcode(String phone, int smsType) {
        // Sent as name/value pairs in order, the SMS type as its decimal string.
        countdown.send("phone", phone, "type", String.valueOf(smsType));
    }

    public void onClickResend() {
        // A resend always goes to the account's stored phone with the SMS_VERIFY type, not to a
        // typed number.
        getPcode(Account.getInstance().getPhone(), LoginViewPcode.SMS_VERIFY);
    }

    /** name: the phone or account; password: the SMS code or password. */
    public void login(final LoginType type, final String name, String password, String extra) {
        APP.showProgressDialog(APP.getString(R.string.login_progress));
        LauncherForType launcherFor = launcherFor();
        // The ChangePwd type wins over the launcher type, so ChangePwd on a CHANGE_PHONE_ORIGIN
        // page goes to the set-password page.
        if (type == LoginType.ChangePwd || launcherFor == LauncherForType.CHANGE_PHONE_ORIGIN) {
            AccountHelper.post(URL.URL_ACCOUNT_VERIFY, new Answer() {
                @Override
                void onOk(JSONObject body) {
                    // The sid proves the code was accepted; the next page carries it.
                    String sid = body.optString("sid");
                    if (type == LoginType.ChangePwd) {
                        fragment.getCoverFragmentManager().startFragment(LoginSetpwdFragment.newInstance(sid, false));
                    } else {
                        // The old phone is proven: the next page binds the new one.
                        Bundle next = new Bundle(args());
                        next.putSerializable("LauncherFor", LauncherForType.BIND_PHONE);
                        next.putString("sid", sid);
                        fragment.getCoverFragmentManager().startFragment(LoginFragment.newInstance(next));
                    }
                }
            }, "phone", name, "code", password);
        } else if (launcherFor == LauncherForType.BIND_PHONE) {
            // Binding sends the sid stored by the verify step; a page opened directly with
            // BIND_PHONE sends null.
            AccountHelper.post(URL.URL_ACCOUNT_BIND, new Answer() {
                @Override
                void onOk(JSONObject body) {
                    // The local phone changes only after the server accepted the binding.
                    Account.getInstance().setPhone(name);
                    APP.showToast(R.string.login_phone_bound);
                    done();
                }
            }, "p1", Account.getInstance().getP1(), "type", "phone", "value", name, "code", password, "sid", args().getString("sid"));
        } else {
            // Every type except Password logs in by SMS code under "phone"; platform logins go
            // through loginByPlatform instead.
            final String loginType = type == LoginType.Password ? "password" : "phone";
            AccountHelper.post(URL.URL_ACCOUNT_LOGIN, new Answer() {
                @Override
                void onOk(JSONObject user) {
                    // The login is saved before the sid is checked, so the user stays logged in
                    // even if they leave the set-password page.
                    Account.getInstance().saveLogin(user, loginType);
                    String sid = user.optString("sid");
                    // optString gives "" when there is no sid, which ends the login at once.
                    if (sid.isEmpty()) {
                        done();
                    } else {
                        // A new account: it may be given a password now.
                        fragment.getCoverFragmentManager().startFragment(LoginSetpwdFragment.newInstance(sid, false));
                    }
                }
            }, "type", loginType, "name", name, "pwd", password);
        }
    }

    public void changePassword(String oldPwd, String newPwd) {
        APP.showProgressDialog(APP.getString(R.string.login_progress));
        AccountHelper.post(URL.URL_ACCOUNT_PASSWORD, new Answer() {
            @Override
            void onOk(JSONObject body) {
                APP.showToast(R.string.login_pwd_set);
                done();
            }
        }, "p1", Account.getInstance().getP1(), "old", oldPwd, "pwd", newPwd);
    }

    public void loginByPlatform(OnUiPlatformClickListener.Platform platform) {
        // A new LoginManager per tap, bound to the fragment's activity.
        LoginManager manager = new LoginManager(fragment.getActivity());
        manager.setLoginCallback(new LoginCallback() {
            @Override
            public void onStart() {
                APP.showProgressDialog(APP.getString(R.string.login_progress));
            }

            @Override
            public void onResult(boolean result, int from, String msg) {
                // The from value is not used; a failure only shows the server's message.
                if (result) done();
                else APP.showToast(msg);
            }

            @Override
            public void onFinish() {
                // Runs for both outcomes, so the dialog shown in onStart closes either way.
                APP.hideProgressDialog();
            }
        });
        // The enum constant's name is the platform string passed to LoginManager.
        manager.login(platform.name());
    }

    public void forgetPassword() {
        fragment.getCoverFragmentManager().startFragmentForResult(new LoginForgetpwdFragment(), REQUEST_FORGET);
    }

    public void openUserAgreement() {
        openPage(URL.URL_USER_AGREEMENT);
    }

    public void openPrivacyPolicy() {
        openPage(URL.URL_PRIVACY_POLICY);
    }

    private void openPage(String url) {
        // The address opens as is, under the "url" extra.
        fragment.getActivity().startActivity(new Intent(fragment.getActivity(), ActivityWeb.class).putExtra("url", url));
    }

    public void onClickNavigation() {
        countdown.cancel();
        fragment.finish();
    }

    public boolean onBackPress() {
        countdown.cancel();
        // False leaves the back press to the caller after the countdown stops.
        return false;
    }

    private void done() {
        // Stops the countdown before LoginActivity, which must host this fragment, finishes the
        // flow.
        countdown.cancel();
        ((LoginActivity) fragment.getActivity()).onDone();
    }

    /** An answer to a form of this page: a wrong code shows the code hint. */
    private abstract class Answer extends AccountAnswer {
        @Override
        void onWrongCode() {
            // A wrong code rearranges the code input for another try.
            fragment.adjustPcodeLayout();
        }
    }
}
