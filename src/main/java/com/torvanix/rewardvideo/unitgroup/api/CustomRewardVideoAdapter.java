package com.torvanix.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.torvanix.api.TorvaNixMediationSetting;
import com.torvanix.core.common.BaseCustomAdapter;

import java.util.Map;

/**
 * A network's reward video: it loads with the unit group's parameters and the app's setting for
 * that network, and tells the listener what happens to it from then on.
 */
public abstract class CustomRewardVideoAdapter extends BaseCustomAdapter {

    public abstract void loadRewardVideoAd(Activity activity, Map<String, Object> serverExtras, TorvaNixMediationSetting setting, CustomRewardVideoListener listener);

    public abstract void show();
}
