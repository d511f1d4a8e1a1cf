/*
 * Shows the forgot-password screen built on a LoginViewPcode. The presenter is created when the
 * fragment attaches. The view's callbacks forward a send-code request to mPresenter.sendCode and a
 * submit to mPresenter.login with LoginType.Forget. The presenter reports back through
 * fillSmsCode, showCodeFailure and setGetCodeState. The toolbar's navigation click goes to
 * mPresenter.back.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.account.Login.ui.PcodeListener;
import com.torbedor.iReader.account.Login.ui.LoginListener;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoginForgetpwdPresenter;

public class LoginForgetpwdFragment extends BaseFragment<LoginForgetpwdPresenter> {

    private LoginViewPcode loginView;
    private View rootView;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The presenter is created in onAttach, not in the constructor, so each attach installs a
        // new presenter.
        setPresenter(new LoginForgetpwdPresenter(this));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, layout_* attributes on the layout's root are not applied.
        rootView = inflater.inflate(R.layout.E,null);
        loginView = rootView.findViewById(R.id.qf);
        loginView.setLoginListener(loginListener);
        loginView.setPcodeListener(pcodeListener);
        loginView.setSubmitName("提交");
        // The listeners and the button label are set before prepareForgetPwd runs.
        loginView.prepareForgetPwd();
        return rootView;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("忘记密码");
    }

    @Override
    public void onNavigationClick(View view) {
        mPresenter.back();
    }

    /**
     * 填充验证码
     */
    public void fillSmsCode(String code) {
        loginView.setSMSCode(code);
        // After the code is filled in, the get-code control is set disabled but clickable, with
        // empty text.
        loginView.setGetCode(false,true,"");
        loginView.onSmsCodeFilled();
    }

    /**
     * 显示验证码失败提示
     */
    public void showCodeFailure() {
        loginView.setCodeFailVisible(View.VISIBLE);
    }

    public void setGetCodeState(boolean enable, boolean clickable, String text) {
        loginView.setGetCode(enable, clickable, text);
    }

    /**
     * The listener fields are built when the fragment is constructed. They read mPresenter only
     * when a callback fires, by which time onAttach has set it.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(LoginType type, String phone, final String code) {
            // The type reported by the view is ignored. This screen always logs in as
            // LoginType.Forget.
            mPresenter.login(LoginType.Forget,phone, code);
        }
    };

    private PcodeListener pcodeListener = new PcodeListener() {
        @Override
        public void onSendCode(String phonenum, int type) {
            // The phone number and type pass through unchanged, with the fixed third argument "1".
            mPresenter.sendCode(phonenum,type,"1");
        }
    };

    @Override
    protected boolean enableGesture() {
        return false;
    }

    @Override
    protected int onCreateAnimation(boolean enter) {
        // Entering uses resource R.style.ji and leaving uses R.anim.K.
        return enter ? R.style.ji : R.anim.K;
    }
}
