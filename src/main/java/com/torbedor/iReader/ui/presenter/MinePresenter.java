package com.torbedor.iReader.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.Entrance.CloudNoteNavigator;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.GeneralConfig;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivitySettingAccountSafety;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.JsonResult;
import com.torbedor.net.OnHttpEventListener;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

import dt.CoinBalance;
import pay.PayClient;

/**
 * The Mine tab's logic: the head's data from the server, where each row leads, the auto-sync
 * setting and recharging. Web pages open in ActivityWeb.
 */
public class MinePresenter extends FragmentPresenter<MineFragment> {
    public MinePresenter(MineFragment view) {
        super(view);
    }

    /** The head is fetched each time the tab comes back (after a login, say). */
    @Override
    public void onResume() {
        load();
    }

    /** Shows the signed-out head, or fetches the user's head and balances. */
    public void load() {
        if (!mView.isAdded()) return;
        mView.setAutoSyncChecked(config().mEnableAutoSync, false);
        if (!Account.getInstance().isLoggedIn()) {
            mView.showLoggedOut();
            return;
        }
        mView.showHeadLoading();
        JsonResult.get(URL.appendURLParam(URL.URL_MINE_INFO), new JsonResult.BodyListener() {
            @Override
            public void onBody(JSONObject body) {
                if (!mView.isAdded()) return;
                if (body == null) mView.resetHeadState();
                else mView.showCoinBalance(CoinBalance.parse(body));
            }
        });
    }

    private static GeneralConfig config() {
        return ConfigMgr.getInstance().getGeneralConfig();
    }

    private void openWeb(String url) {
        Activity activity = mView.getActivity();
        if (activity != null) activity.startActivity(new Intent(activity, ActivityWeb.class).putExtra("url", URL.appendURLParam(url)));
    }

    public void onHeadVipClick() {
        openWeb(URL.URL_MINE_VIP);
    }

    public void onHeadCouponClick() {
        openWeb(URL.URL_MINE_COUPON);
    }

    /** Logged out: the login; logged in: the account and its safety. */
    public void onHeadClick() {
        onAccountClick();
    }

    public void onAutoSyncChanged(boolean isChecked) {
        config().mEnableAutoSync = isChecked;
        config().save();
    }

    /** The cloud notes. */
    public void onRedPointItemClick() {
        CloudNoteNavigator.openCloudNoteList(mView.getActivity());
    }

    public void onAccountClick() {
        Activity activity = mView.getActivity();
        if (activity == null) return;
        if (!Account.getInstance().isLoggedIn()) LoginActivity.start(activity);
        else activity.startActivity(new Intent(activity, ActivitySettingAccountSafety.class));
    }

    public void onCouponClick() {
        openWeb(URL.URL_MINE_COUPON);
    }

    public void onBalanceClick() {
        openWeb(URL.URL_MINE_BALANCE);
    }

    public void onOrderClick() {
        openWeb(URL.URL_MINE_ORDER);
    }

    public void onSettingsClick() {
        Activity activity = mView.getActivity();
        if (activity != null) activity.startActivity(new Intent(activity, ActivityMySetting.class));
    }

    public void onHelpClick() {
        openWeb(URL.URL_MINE_HELP);
    }

    /** A tap on the row flips the switch; the switch then reports through onAutoSyncChanged. */
    public void onAutoSyncClick() {
        mView.setAutoSyncChecked(!config().mEnableAutoSync, true);
    }

    public void onExitClick() {
        APP.onAppExit();
    }

    public void onFeedbackClick() {
        openWeb(URL.URL_MINE_FEEDBACK);
    }

    /** Pays for coins; a paid order is credited by the server, then the head is fetched again. */
    public void onRechargeClick() {
        if (!Account.getInstance().isLoggedIn()) {
            APP.showToast(R.string.mine_login_first);
            return;
        }
        PayClient.pay(mView.getActivity(), "coins_600", new PayClient.Callback() {
            @Override
            public void onResult(boolean paid, String orderId) {
                if (!paid) {
                    APP.showToast(R.string.mine_recharge_unpaid);
                    return;
                }
                HttpChannel channel = new HttpChannel();
                channel.setOnHttpEventListener(new OnHttpEventListener() {
                    @Override
                    public void onHttpEvent(int event, Object data) {
                        load();
                    }
                });
                channel.postUrlString(URL.appendURLParam(URL.URL_MINE_RECHARGE), "product=coins_600&order=" + orderId);
            }
        });
    }
}
