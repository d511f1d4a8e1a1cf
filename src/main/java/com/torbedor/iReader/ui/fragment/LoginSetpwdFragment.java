/*
 * Shows the set-password screen: newInstance stores the code session id and whether this is a
 * forgotten-password flow as arguments, the form's submit goes to SetPwdPresenter.setPassword, and
 * the toolbar's navigation click goes to the presenter created on attach. The back gesture is
 * always off.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.Login.ui.LoginViewSetPwd;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.SetPwdPresenter;

public class LoginSetpwdFragment extends BaseFragment<SetPwdPresenter> {

    /**
     * A new Bundle is built on each call, so both arguments are always present, even when pcodeSid
     * is null.
     */
    public static LoginSetpwdFragment newInstance(String pcodeSid, boolean isForgetPwd) {

        LoginSetpwdFragment fragment = new LoginSetpwdFragment();
        Bundle args = new Bundle();
        args.putString("pcodeSid", pcodeSid);
        args.putBoolean("isForgetPwd", isForgetPwd);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new SetPwdPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.L, null);

        LoginViewSetPwd pwdView = rootView.findViewById(R.id.wt);
        pwdView.setOnClickSubmitPwdListener(pwdSubmitListener);

        // Reports the page with 1, while the old-password page in LoginFragment reports 2.
        LoginManager.onPwdPageShow(1);
        return rootView;
    }

    @Override
    public void onNavigationClick(View view) {
        mPresenter.onClickNavigation();
    }


    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("设置密码");
    }

    @Override
    protected int onCreateAnimation(boolean enter) {
        return enter ? R.style.ji : R.anim.K;
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }



    private LoginViewSetPwd.OnSubmitPwdListener pwdSubmitListener = new LoginViewSetPwd.OnSubmitPwdListener() {
        @Override
        public void onSubmitPwd(String pwd) {
            mPresenter.setPassword(pwd);
        }
    };
}
