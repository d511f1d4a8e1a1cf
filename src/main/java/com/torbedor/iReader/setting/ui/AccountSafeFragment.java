/*
 * Keeps the security screen in step with the account. On each resume it fills the texts and
 * switches from the locally held Account data; when logged in and a network type is reported, it
 * also asks the server for bind info and overwrites them on the UI thread. Every programmatic
 * switch change goes through setSwitchSilently, so onCheckedChanged reacts to user taps rather
 * than to these refreshes and routes them to the bind, login or unbind flow, or to the app lock
 * screens. Logins started from this fragment come back through onActivityResult under
 * LoginActivity.REQUEST_LOGIN, where the LauncherBy extra selects a follow-up action before the
 * screen is refreshed.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountInfoQuerier;
import com.torbedor.iReader.account.BindInfoCallback;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.LoginCallback;
import com.torbedor.iReader.account.ThirdPartyBinder;
import com.torbedor.iReader.account.ThirdPartyBindCallback;
import com.torbedor.iReader.account.ThirdPartyUnbinder;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivity;
import com.torbedor.iReader.ui.activity.AppLockSetPasswordActivity;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * Account security screen: shows the bound phone and the WeChat and QQ bindings, and binds or
 * unbinds them through the two switches; the app lock's switch sets or clears the lock.
 */
public class AccountSafeFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The security center page's address. openSafetyCenter adds the common URL parameters and a pk
     * parameter before opening it in ActivityWeb.
     */
    private static final String safetyCenterUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User_SecureCenter.Index";

    /**
     * Its label changes with whether a phone is bound, and tapping it starts the bind-phone or
     * change-phone login flow.
     */
    private TextView bindPhoneText;

    private SwitchCompat wechatSwitch;

    private SwitchCompat qqSwitch;

    /**
     * Unlike the other two switches, it gets no listener in onCreateView; the setSwitchSilently
     * call in onResume attaches this fragment as its listener.
     */
    private SwitchCompat appLockSwitch;

    private TextView phoneText;

    private TextView wechatText;

    private TextView qqText;

    private View rootView;
    /**
     * Set to true only when a login started with the AppLock type returns successfully.
     */
    private boolean appLockPending;

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.xq);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.de, container, false);
        phoneText = rootView.findViewById(R.id.Cs);
        wechatText = rootView.findViewById(R.id.CN);
        bindPhoneText = rootView.findViewById(R.id.Cr);
        qqText = rootView.findViewById(R.id.Cv);
        wechatSwitch = rootView.findViewById(R.id.xV);
        // Listeners are attached as soon as the switches are found. Later changes made by code
        // detach them first through setSwitchSilently.
        wechatSwitch.setOnCheckedChangeListener(this);
        qqSwitch = rootView.findViewById(R.id.xT);
        qqSwitch.setOnCheckedChangeListener(this);
        appLockSwitch = rootView.findViewById(R.id.app_lock_switch);
        bindPhoneText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from local data and may query the server. The app lock switch then mirrors the
        // saved config without calling toggleAppLock.
        refreshAccountInfo(true);
        setSwitchSilently(appLockSwitch, ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock);
    }

    private void onWebReturned() {
        //do nothing
    }

    @Override
    public void setPresenter(Object presenter) {
        //do nothing
    }

    /**
     * Returns true at once when logged in. Otherwise it returns false and shows a dialog.
     * Confirming starts LoginActivity with launcherByType as the LauncherBy extra, so the caller
     * must not act yet and must wait for the login result.
     */
    public boolean ensureLoggedIn(final LauncherByType launcherByType) {
        boolean loggedin = false;
        if (!Account.getInstance().isLoggedIn()) {
            final AlertDialogController dialogControler = new AlertDialogController();
            String tips = getActivity().getString(R.string.rm);
            String content = getActivity().getString(R.string.bd);
            dialogControler.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object msg) {
                    if (which == AlertDialogController.EVENT_CONFIRM) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("LauncherBy", launcherByType);
                        // Started from the activity rather than the fragment, so the result is
                        // delivered to the activity's onActivityResult.
                        getActivity().startActivityForResult(intent, LoginActivity.REQUEST_LOGIN);
                        Util.overridePendingTransition(getActivity(), R.anim.S, R.anim.L);
                    }
                }
            });
            dialogControler.showDialog(getActivity(), content, tips, R.array.s);
        } else {
            loggedin = true;
        }
        return loggedin;
    }

    /**
     * Logs an encrypt event with tg set to 1 or 0, then opens a screen: AppLockSetPasswordActivity
     * with open_app_lock for on, or AppLockActivity with close_app_lock for off. The config is not
     * changed here; the switch is reset from it on the next onResume.
     */
    private void toggleAppLock(boolean toggle) {
        if (toggle) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", "1");
            BEvent.event("encrypt", map);
            Intent intentOpen = new Intent(getActivity(), AppLockSetPasswordActivity.class);
            intentOpen.putExtra("open_app_lock", true);
            getActivity().startActivity(intentOpen);
            Util.overridePendingTransition(getActivity(), R.anim.U, R.anim.V);
        } else {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", "0");
            BEvent.event("encrypt", map);
            Intent intentOpen = new Intent(getActivity(), AppLockActivity.class);
            intentOpen.putExtra("close_app_lock", true);
            getActivity().startActivity(intentOpen);
            Util.overridePendingTransition(getActivity(), R.anim.U, R.anim.V);
        }
    }

    private void changePassword() {
        // In multi-window mode only a toast appears. Otherwise the app lock must be enabled and
        // the user logged in; if not logged in, ensureLoggedIn shows its dialog and nothing else
        // happens for now.
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.CN);
        } else {
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock && ensureLoggedIn(LauncherByType.RESETSOFTPSW)) {
                BEvent.event("change_password");
                Intent intentOpen = new Intent(getActivity(), AppLockActivity.class);
                intentOpen.putExtra("setting_in", true);
                getActivity().startActivity(intentOpen);
                Util.overridePendingTransition(getActivity(), R.anim.U, R.anim.V);
            }
        }
    }

    private void openSafetyCenter() {
        // Without a login it starts LoginActivity tagged ACCOUNTSAFE. After a successful login,
        // onActivityResult calls this method again, and it then opens the web page.
        if (!Account.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("LauncherBy", LauncherByType.ACCOUNTSAFE);
            startActivityForResult(intent, LoginActivity.REQUEST_LOGIN);
            Util.overridePendingTransition(getActivity(), R.anim.S, R.anim.L);
        } else {
            Intent intentWeb = new Intent(getActivity(), ActivityWeb.class);
            String url = URL.appendURLParam(safetyCenterUrl) + "&pk=client_secCenter";
            intentWeb.putExtra("url", url);
            intentWeb.putExtra("hideRightIcon", true);
            // Request code 8450 is matched in onActivityResult, which routes it to onWebReturned.
            startActivityForResult(intentWeb, 8450);
            Util.overridePendingTransition(getActivity(), R.anim.U, R.anim.V);
        }
    }

    /**
     * Starts LoginActivity tagged SwitchUser. onActivityResult has no case for that type, so on
     * success it only refreshes the screen.
     */
    private void switchUser() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LauncherByType.SwitchUser);
        startActivityForResult(intent, LoginActivity.REQUEST_LOGIN);
        Util.overridePendingTransition(getActivity(), R.anim.S, R.anim.L);
    }

    private void queryBindInfo() {
        int netType = DeviceInfor.getNetTypeImmediately(APP.getAppContext());
        // When getNetTypeImmediately returns -1, no query is sent and the values filled from local
        // data stay on screen.
        if (netType != -1) {
            AccountInfoQuerier querier = new AccountInfoQuerier();
            querier.setCallback(new BindInfoCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onResult(final boolean success, final Bundle info) {
                    // The views are touched only inside runOnUiThread, and a failed query changes
                    // nothing on screen.
                    IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                String phone = info.getString("bindPhone");
                                // A non-empty bindWechat or bindQQ value turns its switch on, and
                                // a missing key reads as empty and turns it off. Example:
                                // bindWechat "abc" checks the WeChat switch and shows "abc"; a
                                // missing bindQQ unchecks QQ and shows empty text.
                                setSwitchSilently(wechatSwitch, !TextUtils.isEmpty(info.getString("bindWechat", "")));
                                setSwitchSilently(qqSwitch, !TextUtils.isEmpty(info.getString("bindQQ", "")));
                                setMaxLengthText(wechatText, info.getString("bindWechat", ""));
                                setMaxLengthText(qqText, info.getString("bindQQ", ""));
                                // A null or empty bindPhone ends in showPhone(""), which shows the
                                // unbound placeholder.
                                if (!TextUtils.isEmpty(phone)) {
                                    showPhone(phone);
                                } else {
                                    showPhone("");
                                }
                            }
                        }
                    });
                }
            });
            querier.query();
        }
    }

    private void setMaxLengthText(TextView textView, String text) {
        // Text is limited to length 11 through Util.getMaxLengthStr; how longer text is shortened
        // is decided by that helper.
        textView.setText(Util.getMaxLengthStr(text, 11));
    }

    private void refreshAccountInfo(boolean shouldQuery) {
        // All three account checks must pass. Otherwise the screen shows nothing bound, both
        // switches go off, and no server query is made.
        if (Account.getInstance().hasAccount() && Account.getInstance().hasLoginType() && Account.getInstance().isLoggedIn()) {
            showPhone(Account.getInstance().getPhone());
            setMaxLengthText(wechatText, Account.getInstance().getWechat());
            setMaxLengthText(qqText, Account.getInstance().getQQ());
            setSwitchSilently(wechatSwitch, !TextUtils.isEmpty(Account.getInstance().getWechat()));
            setSwitchSilently(qqSwitch, !TextUtils.isEmpty(Account.getInstance().getQQ()));
            // shouldQuery is false after a successful unbind, so the screen then relies only on
            // the local Account fields that were just cleared.
            if (shouldQuery) {
                queryBindInfo();
            }
        } else {
            showUnboundState();
            setSwitchSilently(wechatSwitch, false);
            setSwitchSilently(qqSwitch, false);
        }
    }

    private void showUnboundState() {
        showPhone("");
        wechatText.setText("");
        qqText.setText("");
    }

    private void showPhone(String phone) {
        // No phone shows the "not bound" placeholder and the bind label; a phone shows masked.
        phoneText.setText(TextUtils.isEmpty(phone) ? APP.getString(R.string.xv) : Util.getEncryPhone(phone));
        bindPhoneText.setText(TextUtils.isEmpty(phone) ? APP.getString(R.string.rb) : APP.getString(R.string.rd));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8450:
                onWebReturned();
                break;
            case LoginActivity.REQUEST_LOGIN:
                // Only RESULT_OK with non-null data counts; a cancel, or a result without data,
                // leaves the screen as it is.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    LauncherByType launcherByType = (LauncherByType) data.getSerializableExtra("LauncherBy");
                    // The LauncherBy extra is matched against the types sent from here.
                    // ACCOUNTSAFE reopens the safety center, AppLock sets appLockPending, and
                    // RESETSOFTPSW retries changePassword; any other type, such as JSBindPhone
                    // from onClick, only leads to the refresh.
                    if (launcherByType == LauncherByType.ACCOUNTSAFE) {
                        openSafetyCenter();
                    } else if (launcherByType == LauncherByType.AppLock) {
                        appLockPending = true;
                    } else if (launcherByType == LauncherByType.RESETSOFTPSW) {
                        changePassword();
                    }
                    // The refresh runs after the follow-up action and sends a new server query.
                    refreshAccountInfo(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // LauncherFor chooses the flow: LOGIN when not logged in, CHANGE_PHONE_ORIGIN when a phone
        // is already bound, and BIND_PHONE otherwise. LauncherBy is JSBindPhone in all three
        // cases.
        if (v == bindPhoneText) {
            LauncherByType launcherByType = LauncherByType.JSBindPhone;
            LauncherForType launcherForType;
            if (!PluginRely.isLoginSuccess()) {
                launcherForType = LauncherForType.LOGIN;
            } else {
                String phone = Account.getInstance().getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    launcherForType = LauncherForType.CHANGE_PHONE_ORIGIN;
                } else {
                    launcherForType = LauncherForType.BIND_PHONE;
                }
            }
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("LauncherBy", launcherByType);
            intent.putExtra("LauncherFor", launcherForType);
            startActivityForResult(intent, LoginActivity.REQUEST_LOGIN);
            Util.overridePendingTransition(getActivity(), R.anim.S, R.anim.L);
        }
    }

    private void setSwitchSilently(SwitchCompat switchCompat, boolean checked) {
        // Removing the listener first keeps this change made by code from reaching
        // onCheckedChanged and starting a bind, unbind or app lock flow again. Afterwards the
        // listener is always this fragment.
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(checked);
        switchCompat.setOnCheckedChangeListener(this);
    }

    /**
     * type is "weixin" or "qq"; any value other than "weixin" is treated as QQ when choosing which
     * switch to reset.
     */
    private void onThirdPartySwitchChanged(boolean checked, final String type) {
        if (checked) {
            if (PluginRely.isLoginSuccess()) {
                // Bind type 1 with no extra argument. The success refresh and the failure's switch
                // reset are posted to the UI thread because the callback may run elsewhere.
                ThirdPartyBinder binder = new ThirdPartyBinder(null);
                binder.setBindType(1);
                binder.setCallback(new ThirdPartyBindCallback() {
                    @Override
                    public void onStart() {
                        APP.showProgressDialog(APP.getString(R.string.rl));
                    }

                    @Override
                    public void onResult(boolean result, String msgInfo) {
                        // The progress dialog is hidden both here and in onFinish, so it closes
                        // whichever callback arrives.
                        APP.hideProgressDialog();
                        if (result) {
                            APP.showToast(APP.getString(R.string.rk));
                            IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshAccountInfo(true);
                                }
                            });
                        } else {
                            APP.showToast(msgInfo);
                            IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setSwitchSilently("weixin".equals(type) ? wechatSwitch : qqSwitch, false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        APP.hideProgressDialog();
                    }
                });
                binder.bind(getActivity(), type);
            } else {
                // When not logged in, switching on starts a login with that platform instead of a
                // bind. A failed login turns the switch back off; a successful one refreshes the
                // screen.
                LoginManager manager = new LoginManager(getActivity());
                manager.setLoginCallback(new LoginCallback() {

                    @Override
                    public void onStart() {
                        APP.showProgressDialog(APP.getString(R.string.vB));
                    }

                    @Override
                    public void onResult(boolean result, int from, String msgInfo) {
                        APP.hideProgressDialog();
                        if (!result) {
                            APP.showToast(msgInfo);
                            // Unlike the bind path, this switch reset and the refresh run directly
                            // in the callback, without runOnUiThread.
                            setSwitchSilently("weixin".equals(type) ? wechatSwitch : qqSwitch, false);
                        } else {
                            refreshAccountInfo(true);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
                manager.login(type);
            }
        } else {

            // By now the user has turned the switch off. A bound phone counts as another way to
            // log in.
            boolean phoneBind = !TextUtils.isEmpty(Account.getInstance().getPhone());
            // The other platform's binding: QQ's for weixin, WeChat's for qq.
            boolean accountBind = "weixin".equals(type) ? !TextUtils.isEmpty(Account.getInstance().getQQ()) : !TextUtils.isEmpty(Account.getInstance().getWechat());
            // Unbinding is allowed only when the account keeps another login method; otherwise a
            // dialog tells why. The binding remains whatever the dialog's choice until an unbind
            // succeeds, so the switch goes back on at once.
            if (phoneBind || accountBind) {
                // Example: turning WeChat off with no phone but a bound QQ takes this branch and
                // offers to unbind. With no phone and no QQ, the else branch runs and no unbind is
                // offered.
                String tip = APP.getString(R.string.rg);
                setSwitchSilently("weixin".equals(type) ? wechatSwitch : qqSwitch, true);
                APP.showDialog(APP.getString(R.string.re), tip, R.array.ad, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object msg) {
                        if (which == AlertDialogController.EVENT_CONFIRM) {
                            // After confirming, the unbind request is sent, and the switch stays
                            // on until the result arrives.
                            APP.showProgressDialog(APP.getString(R.string.rh));
                            ThirdPartyUnbinder unbinder = new ThirdPartyUnbinder();
                            unbinder.setCallback(new ThirdPartyUnbinder.UnbindCallback() {
                                @Override
                                public void onResult(boolean result, String msgInfo) {
                                    APP.hideProgressDialog();
                                    if (result) {
                                        APP.showToast(APP.getString(R.string.rf));

                                        if ("weixin".equals(type)) {
                                            // Clearing the local field first lets
                                            // refreshAccountInfo(false) show the binding as gone
                                            // and its switch off without a server query.
                                            Account.getInstance().setWechat("");
                                        } else {
                                            Account.getInstance().setQQ("");
                                        }
                                        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshAccountInfo(false);
                                            }
                                        });
                                    } else {
                                        APP.showToast(msgInfo);
                                        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A failed unbind sets the switch back on to match
                                                // the binding that remains.
                                                setSwitchSilently("weixin".equals(type) ? wechatSwitch : qqSwitch, true);
                                            }
                                        });
                                    }
                                }
                            });
                            unbinder.unbind(type);
                        } else {
                            // Any choice other than confirm applies the on state again, as set
                            // before the dialog opened.
                            setSwitchSilently("weixin".equals(type) ? wechatSwitch : qqSwitch, true);
                        }
                    }
                }, null);
            } else {
                // No unbind is attempted on this path; the switch is set back on before the dialog
                // is shown.
                String tip = APP.getString(R.string.rc);
                setSwitchSilently("weixin".equals(type) ? wechatSwitch : qqSwitch, true);
                APP.showDialog(APP.getString(R.string.re), tip, R.array.ae, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object msg) {
                        // The dialog's one button sets the switch on again.
                        if (which == AlertDialogController.EVENT_CONFIRM) {
                            setSwitchSilently("weixin".equals(type) ? wechatSwitch : qqSwitch, true);
                        }
                    }
                }, null);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // WeChat and QQ share onThirdPartySwitchChanged and differ only in the platform string
        // passed, while the app lock switch goes to toggleAppLock.
        if (compoundButton == wechatSwitch) {
            onThirdPartySwitchChanged(isChecked, "weixin");
        } else if (compoundButton == qqSwitch) {
            onThirdPartySwitchChanged(isChecked, "qq");
        } else if (compoundButton == appLockSwitch) {
            toggleAppLock(isChecked);
        }
    }
}
