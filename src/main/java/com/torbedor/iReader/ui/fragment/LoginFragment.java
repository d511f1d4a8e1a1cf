/*
 * Hosts several account screens in one fragment: a login screen with an SMS-code form and a
 * password form in a pager, a change-password screen with the code form and an old-password form,
 * and single-form code and phone verification screens. Each show method inflates its own layout
 * into the same ViewStub, and a ViewStub can be inflated only once, so only one of them may run
 * per created view. Input from the form views goes through the listener fields to the
 * LoginPresenter created in onAttach. When isLoginRequired holds, a login or third-party tap first
 * raises a warning dialog through the host activity. Confirming it replays the action through
 * performLoginAction, which sets loginCheckSkipped so the check passes.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.Login.ui.ChangePwdListener;
import com.torbedor.iReader.account.Login.ui.ForgetPasswordListener;
import com.torbedor.iReader.account.Login.ui.LoginListener;
import com.torbedor.iReader.account.Login.ui.LoginViewChangePwdByPwd;
import com.torbedor.iReader.account.Login.ui.LoginViewPassword;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.account.Login.ui.OnUiPlatformClickListener;
import com.torbedor.iReader.account.Login.ui.PcodeListener;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.AppFeatureSwitch;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.SimUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoginPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import daynight.DayNightManager;

import java.util.ArrayList;

/**
 * 登陆页
 */

public class LoginFragment extends BaseFragment<LoginPresenter> {
    /**
     * Indices in the login pager: showLoginPage adds the code form first, so PAGE_LOGIN (0) is the
     * code form and 1 is the password form.
     */
    public static final int PAGE_LOGIN = 0;
    public static final int PAGE_PCODE = 1;
    public static final int PAGE_PCODE_RESET = 1;
    public static final int PAGE_PHONE_VERIFY = 2;

    private View rootView;

    private ImageView weixinIcon;
    private ImageView sinaIcon;
    private ImageView qqIcon;

    private ZYViewPager viewPager;
    /**
     * Starts at 0, matching the code form shown first, and is set only by the login switch
     * button's click handler; updateTabVisibility and the agreement click logging read it.
     */
    private int currentIndex;

    private LinearLayout thirdPartyLayout;
    private RelativeLayout bottomLayout;
    private TextView switchButton;
    private LoginViewPcode pcodeView;
    private LoginViewPassword passwordView;
    private LoginViewChangePwdByPwd changePwdView;
    private TextView hintView;
    private TextView submitHintView;
    private TextView resendView;

    /**
     * Returned by enableGesture; it stays false until a verification page is shown.
     */
    private boolean gestureEnabled = false;

    /**
     * The given extras are copied into a new Bundle, so keys added to or removed from the caller's
     * bundle later do not change the arguments; a null bundle leaves the fragment without
     * arguments.
     */
    public static LoginFragment newInstance(Bundle bundle) {

        LoginFragment fragment = new LoginFragment();
        if (bundle != null) {
            Bundle args = new Bundle();
            args.putAll(bundle);
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The presenter is created on attach, before onCreateView, so mPresenter is set by the
        // time any show method or form listener uses it.
        setPresenter(new LoginPresenter(this));
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; rootView is kept because each show method later finds its
        // ViewStub and widgets in it.
        rootView = inflater.inflate(R.layout.H, null);

        return rootView;
    }

    @Override
    public void onNavigationClick(View view) {
        mPresenter.onClickNavigation();
    }


    public void showLoginPage() {
        mToolbar.setTitle(R.string.rs);
        ViewStub loginStub = rootView.findViewById(R.id.T);
        loginStub.setLayoutResource(R.layout.K);
        loginStub.inflate();
        loginStub.requestFocus();
        // Both forms are built in code rather than found in the layout, then handed to the pager;
        // only the code form is given the presenter.
        pcodeView = new LoginViewPcode(getActivity());
        pcodeView.setPresenter(mPresenter);
        passwordView = new LoginViewPassword(getActivity());

        viewPager = rootView.findViewById(R.id.qa);
        // Swiping is off, so the page changes only through switchButton, which also keeps
        // currentIndex in step.
        viewPager.setCanScroll(false);
        ArrayList<View> views = new ArrayList<View>();
        views.add(pcodeView);
        views.add(passwordView);

        viewPager.setAdapter(new ViewPagerAdapter(views));

        weixinIcon = rootView.findViewById(R.id.R);
        sinaIcon = rootView.findViewById(R.id.P);
        qqIcon = rootView.findViewById(R.id.Q);
        weixinIcon.setOnClickListener(platformClickListener);
        sinaIcon.setOnClickListener(platformClickListener);
        qqIcon.setOnClickListener(platformClickListener);
        // INVISIBLE rather than GONE keeps the WeChat icon's space in the row.
        if (!(AppFeatureSwitch.isWeixinEnabled()))
        {
            weixinIcon.setVisibility(View.INVISIBLE);
        }

        switchButton = rootView.findViewById(R.id.S);

        pcodeView.setLoginListener(loginListener);
        pcodeView.setPcodeListener(pcodeListener);
        passwordView.setLoginListener(loginListener);
        passwordView.setForgetPasswordListener(forgetPwdListener);

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two pages, e.g. from page 1 back to 0.
                currentIndex = viewPager.getCurrentItem() == 0 ? 1 : 0;
                viewPager.setCurrentItem(currentIndex, true);
                if (pcodeView != null) {
                    // Copies the phone number typed in the code form into the password form on
                    // every switch, in either direction.
                    setPhoneToPasswordView(pcodeView.getPhoneNum());
                }
                updateTabVisibility();
                LoginManager.onLoginTabChange(currentIndex);
            }
        });
        // Login mode makes the listener swap the button text and toolbar title and reset the code
        // form on return to page 0.
        viewPager.setOnPageChangeListener(new TabPageChangeListener(true));
        // Page 0 is showing, so the button offers the other form.
        switchButton.setText("账号密码登录");
        LoginManager.onLoginTabChange(0);

        thirdPartyLayout = rootView.findViewById(R.id.eK);
        bottomLayout = rootView.findViewById(R.id.yJ);
        TextView useAgreement = rootView.findViewById(R.id.Dn);
        // setFlags replaces every paint flag, which is why anti-aliasing is switched back on right
        // after.
        useAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        useAgreement.getPaint().setAntiAlias(true);//抗锯齿
        TextView privacyPolicy = rootView.findViewById(R.id.tb);
        privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.getPaint().setAntiAlias(true);

        useAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.onUserAgreementClick(currentIndex);
                mPresenter.openUserAgreement();
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.onPrivacyPolicyClick(currentIndex);
                mPresenter.openPrivacyPolicy();
            }
        });
        // Applies the third-party row visibility for the starting index 0.
        updateTabVisibility();
    }


    /**
     * Shows or hides the third-party login row for currentIndex; for page 0 with the row hidden it
     * also pins bottomLayout to the parent bottom with a 23dp margin. The rule and margin are only
     * added here, never removed, and indices other than 0 and 1 change nothing.
     */
    public void updateTabVisibility() {
        switch (currentIndex) {
            case PAGE_LOGIN:
                if (LoginManager.isThirdLoginHidden()) {
                    thirdPartyLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.bottomMargin = Util.dipToPixel2(getActivity(), 23);
                    bottomLayout.setLayoutParams(layoutParams);
                } else {
                    thirdPartyLayout.setVisibility(View.VISIBLE);
                }
                break;
            case PAGE_PCODE:
                if (LoginManager.isThirdLoginHidden()) {
                    thirdPartyLayout.setVisibility(View.GONE);
                } else {
                    thirdPartyLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Prefills the code form with the SIM's number only when that number is non-empty and the
     * field is still empty, so typed input is never overwritten; before a code form exists it does
     * nothing.
     */
    public void fillPhoneNumber() {
        String phoneNum = SimUtil.getPhoneNumber(getActivity());
        if (!TextUtils.isEmpty(phoneNum)) {
            if (pcodeView != null) {
                if (TextUtils.isEmpty(pcodeView.getPhoneNum())) {
                    pcodeView.setPhoneNum(phoneNum);
                }
            }
        }

    }


    /**
     * Builds the change-password screen in the same stub and pager: page 0 is the code form preset
     * with the given phone, page 1 the old-password form. Platform icons and agreement links are
     * not wired here, and currentIndex is left alone.
     */
    public void showChangePwdPage(String phone) {
        mToolbar.setTitle("修改密码");
        ViewStub loginStub = rootView.findViewById(R.id.T);
        loginStub.setLayoutResource(R.layout.J);
        loginStub.inflate();
        loginStub.requestFocus();

        pcodeView = new LoginViewPcode(getActivity());
        changePwdView = new LoginViewChangePwdByPwd(getActivity());
        viewPager = rootView.findViewById(R.id.qa);
        viewPager.setCanScroll(false);
        ArrayList<View> views = new ArrayList<View>();

        views.add(pcodeView);
        views.add(changePwdView);

        viewPager.setAdapter(new ViewPagerAdapter(views));

        switchButton = rootView.findViewById(R.id.S);

        pcodeView.setPhoneNum(phone);
        pcodeView.initForChangePwd();
        pcodeView.setLoginListener(loginListener);
        pcodeView.setPcodeListener(pcodeListener);
        changePwdView.setListener(changePwdListener);

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles pages directly; unlike the login screen, currentIndex is not updated.
                viewPager.setCurrentItem(viewPager.getCurrentItem() == 0 ? 1 : 0, true);
            }
        });
        viewPager.setOnPageChangeListener(new TabPageChangeListener(false));
        switchButton.setText("通过验证原密码修改");
    }


    /**
     * Builds the single-form code screen on which both verification pages rely. Here pcodeView
     * comes from the layout instead of being constructed, and viewPager stays null, so saving and
     * restoring the page index are skipped.
     */
    public void showPcodeView() {
        mToolbar.setTitle(getResources().getString(R.string.az));
        ViewStub pcodeStub = rootView.findViewById(R.id.T);
        pcodeStub.setLayoutResource(R.layout.I);
        pcodeStub.inflate();

        pcodeView = rootView.findViewById(R.id.qd);
        pcodeView.setLoginListener(loginListener);
        pcodeView.setPcodeListener(pcodeListener);
        pcodeView.setSubmitName(getResources().getString(R.string.hy));

        hintView = rootView.findViewById(R.id.qb);
        submitHintView = rootView.findViewById(R.id.qc);
        resendView = rootView.findViewById(R.id.qe);
    }

    /**
     * Verification by code: the phone field is filled and locked, the back gesture is enabled, the
     * hint, submit hint and resend views are shown, and resend goes to the presenter.
     */
    public void showVerifyCodePage(String phone) {
        showPcodeView();
        mToolbar.setTitle(getResources().getString(R.string.aA));
        // A null phone becomes an empty string before it reaches the form.
        phone = TextUtils.isEmpty(phone) ? "" : phone;
        pcodeView.setPhoneNum(phone);
        pcodeView.setNameEditable(false);
        gestureEnabled = true;
        hintView.setVisibility(View.VISIBLE);
        submitHintView.setVisibility(View.VISIBLE);
        submitHintView.setText(getResources().getString(R.string.aC));
        resendView.setVisibility(View.VISIBLE);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickResend();
            }
        });

        //埋点
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "account_code";
        eventMapData.page_name = "验证码校验账号";
        eventMapData.cli_res_type = "show";
        Util.showEvent(eventMapData);

    }


    /**
     * Unlike showVerifyCodePage, the phone field stays editable, the title stays the one set by
     * showPcodeView, and no resend view is shown.
     */
    public void showPhoneVerifyPage() {
        showPcodeView();
        hintView.setVisibility(View.VISIBLE);
        submitHintView.setVisibility(View.VISIBLE);
        submitHintView.setText(getResources().getString(R.string.aB));
        gestureEnabled = true;

        //埋点
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "account_phone";
        eventMapData.page_name = "手机号校验账号";
        eventMapData.cli_res_type = "show";
        Util.showEvent(eventMapData);
    }

    /**
     * Does nothing on screens without a password form, which is every screen except the login one.
     */
    public void setPhoneToPasswordView(String phoneNum) {
        if ((passwordView != null)) {
            passwordView.setPhoneNum(phoneNum);
        }

    }

    /**
     * Fills in a received code, puts the get-code control in its non-get-code, enabled state with
     * empty text, and submits at once. A show method must have run first so pcodeView exists.
     */
    public void fillSmsCode(String smsCode) {
        pcodeView.setSMSCode(smsCode);
        pcodeView.setGetCode(false, true, "");
        pcodeView.submit();
    }

    /**
     * Shows the code-failure view; when third-party login is hidden and a pager exists, the pager
     * is given a fixed height of 260dp. The cast means the pager's parent must be a LinearLayout.
     */
    public void adjustPcodeLayout() {
        pcodeView.setCodeFailVisible(View.VISIBLE);

        if (LoginManager.isThirdLoginHidden()) {
            if (viewPager != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.height = Util.dipToPixel2(260);
                viewPager.setLayoutParams(layoutParams);
            }
        }

    }


    public void setGetCodeState(boolean getCode, boolean enabled, String text) {
        pcodeView.setGetCode(getCode, enabled, text);
    }

    /**
     * Once a warning has been confirmed, loginCheckSkipped stays true, so later logins in this
     * fragment go straight to the presenter with an empty last argument.
     */
    private LoginListener loginListener = new LoginListener() {

        @Override
        public void onLogin(LoginType type, String name, String password) {

            if (!(loginCheckSkipped) && (isLoginRequired())) {
                loginCheckSkipped = false;
                showLoginWarning(1);
            } else {
                mPresenter.login(type, name, password, "");
            }
        }
    };

    private ForgetPasswordListener forgetPwdListener = new ForgetPasswordListener() {

        @Override
        public void onForgetPassword() {
            mPresenter.forgetPassword();
        }
    };
    private PcodeListener pcodeListener = new PcodeListener() {

        @Override
        public void onGetPcode(String phonenum, int smstype) {
            mPresenter.getPcode(phonenum, smstype);
        }
    };

    private View.OnClickListener platformClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Type 2 in the warning; the retry in performLoginAction clicks the icon tapped here.
            if (!(loginCheckSkipped) && (isLoginRequired())) {
                loginCheckSkipped = false;
                pendingPlatformIcon = v;
                showLoginWarning(2);
            } else {
                // The tapped view is matched by identity; a view other than the three icons does
                // nothing.
                if (v == weixinIcon) {
                    mPresenter.loginByPlatform(OnUiPlatformClickListener.Platform.weixin);
                } else if (v == qqIcon) {
                    mPresenter.loginByPlatform(OnUiPlatformClickListener.Platform.qq);
                } else if (v == sinaIcon) {
                    mPresenter.loginByPlatform(OnUiPlatformClickListener.Platform.sina);
                }
            }

        }
    };

    private ChangePwdListener changePwdListener = new ChangePwdListener() {
        @Override
        public void onChangePwd(String oldPwd, String newPwd) {
            mPresenter.changePassword(oldPwd, newPwd);
        }
    };

    @Override
    public boolean onBackPress() {
        // The presenter decides the back-press result, which is returned unchanged.
        return mPresenter.onBackPress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only pager screens save their page, under the key "index".
        if (viewPager != null) {
            outState.putInt("index", viewPager.getCurrentItem());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && viewPager != null) {
            // Restores the page without animation; a missing key reads as 0. currentIndex is not
            // updated here.
            viewPager.setCurrentItem(savedInstanceState.getInt("index"), false);
        }
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // A phone number returned by another screen goes into the password form; an intent without
        // the "phone" extra passes null.
        if (data != null && (passwordView != null)) {
            passwordView.setPhoneNum(data.getStringExtra("phone"));
        }

    }


    @Override
    protected boolean enableGesture() {
        return gestureEnabled;
    }


    /**
     * Serves a fixed list of views; instantiateItem returns the view itself as the page key, which
     * is why isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }
    }

    /**
     * Keeps the switch button and title in step with the shown page. Login mode: on page 0 the
     * button names the password form and the title the code form, and on page 1 the other way
     * round. Change-password mode: only the button text changes, and page 1 is reported with
     * onPwdPageShow(2).
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        private boolean isLoginMode;

        public TabPageChangeListener(boolean isLoginMode) {
            this.isLoginMode = isLoginMode;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (isLoginMode) {
                switchButton.setText(position == PAGE_LOGIN ? "账号密码登录" : getResources().getString(R.string.rs));
                mToolbar.setTitle(position == PAGE_LOGIN ? getResources().getString(R.string.rs) : "账号密码登录");
                if ((position == PAGE_LOGIN)) {
                    // Resets the code form each time the user returns to it.
                    pcodeView.resetView();
                }
            } else {
                switchButton.setText(position == 0 ? "通过验证原密码修改" : "手机号找回密码");
                if (position == 1) {
                    LoginManager.onPwdPageShow(2);
                }
            }
        }
    }


    /**
     * True only when DayNightManager.getInstance().isEnabled(false) is true and PluginRely reports
     * no successful login.
     */
    public boolean isLoginRequired() {
        if (DayNightManager.getInstance().isEnabled(false)) {
            if (!(PluginRely.isLoginSuccess())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set by performLoginAction once a warning is confirmed, after which both listeners skip the
     * warning.
     */
    private boolean loginCheckSkipped = false;
    /**
     * The icon whose tap was held back by the warning, replayed by performLoginAction for type 2.
     */
    private View pendingPlatformIcon;

    /**
     * The dialog listener is registered on the host activity before the message is posted, so a
     * confirm reaches performLoginAction with the same type. The host must be an ActivityBase for
     * both casts to succeed.
     */
    public void showLoginWarning(final int type) {
        // 显示 dialog
        ((ActivityBase) getActivity()).setDialogEventListener(new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object object) {
                // Confirming proceeds with login; any other event drops the action.
                if (what == AlertDialogController.EVENT_CONFIRM) {
                    performLoginAction(type);
                }

            }
        }, null);

        // arg1 carries an array resource and obj the title and body strings; the activity's
        // handler decides how they are shown.
        Message messageUI = new Message();
        String[] contents = {"登录提醒", "登录后特权有丢失风险，有问题请联系客服"};
        messageUI.what = 3103;
        messageUI.arg1 = R.array.V;
        messageUI.arg2 = 0;
        messageUI.obj = contents;
        ((ActivityBase) getActivity()).getHandler().sendMessage(messageUI);

    }

    /**
     * Sets loginCheckSkipped first so the replayed action passes the check. Type 1 submits
     * whichever form is shown, type 2 replays the held tap, and any other type only sets the flag.
     */
    public void performLoginAction(int type) {
        loginCheckSkipped = true;
        switch (type) {
            case 1:
                // The form of the page shown: the password page is page 1 of the login pager.
                if (passwordView != null && viewPager.getCurrentItem() == 1) {
                    passwordView.submit();
                } else {
                    pcodeView.submit();
                }
                break;
            case 2:
                // The click goes through platformClickListener again, which now takes the login
                // branch.
                pendingPlatformIcon.performClick();
                break;
        }
    }
}
