/*
 * Message-notification preferences with three switches: push, author notices and community tips.
 * Push and community-tip changes are saved locally through a lazily created ConfigChanger and
 * reported as events, and onResume reloads both from the general config. The author-notice change
 * goes to MessageNotificationPresenter as "open" or "closed" instead. Its checked state and the
 * static isOpen flag are moved by setNoticeStatus. onCreate loads, finds and binds the preferences
 * in that order before any handler can run.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.util.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import notice.MessageNotificationPresenter;

/**
 * 消息通知页
 */
public class FragmentMessageNotification extends AbsFragmentSetting<MessageNotificationPresenter> implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public static final String VALUE_OPEN = "open" ;
    public static final String VALUE_CLOSED = "closed" ;

    /**
     * Shared across instances; setNoticeStatus sets it to true for "1" and false for "0".
     */
    public static boolean isOpen = true ;

    private PreferenceSwitchWithSummary pushSwitch ;
    private PreferenceSwitchWithSummary noticeSwitch ;
    private PreferenceSwitchWithSummary communityTipSwitch ; // 互动消息
    private ConfigChanger configChanger;

    public FragmentMessageNotification() {
        super();
        // The presenter is bound in the constructor so it exists before onCreate and before any
        // preference callback.
        bindPresenter(new MessageNotificationPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPreferences();
    }

    private void setupPreferences() {
        addPreferencesFromResource(R.xml.e);
        findPreferences();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so both switches match the stored config even if it changed
        // while the screen was hidden.
        pushSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnablePush);
        communityTipSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableCommunityTip);
    }

    /**
     * 设置通知开关状态
     * @param status 状态 0:通知关闭,1:通知开启
     */
    public void setNoticeStatus(String status) {
        // An empty status returns early, and any value other than "0" or "1" matches no case, so
        // the switch and isOpen keep their state.
        if (StringUtil.isEmpty(status)) {
            return;
        }
        switch (status) {
            case "0" :
                FragmentMessageNotification.isOpen = false ;
                noticeSwitch.setChecked(false);
                break;
            case "1" :
                FragmentMessageNotification.isOpen = true;
                noticeSwitch.setChecked(true);
                break;
        }
    }

    private void bindListeners() {
        pushSwitch.setOnPreferenceChangeListener(this);
        noticeSwitch.setOnPreferenceChangeListener(this);
        communityTipSwitch.setOnPreferenceChangeListener(this);
    }

    private void findPreferences() {
        pushSwitch = (PreferenceSwitchWithSummary)findPreference(getString(R.string.zb));
        noticeSwitch = (PreferenceSwitchWithSummary)findPreference(getString(R.string.xU));
        communityTipSwitch = (PreferenceSwitchWithSummary)findPreference(getString(R.string.yb));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast to Boolean holds because only the three switches register this listener.
        boolean isChecked = (Boolean)newValue;
        if (preference == pushSwitch) {
            setPushEnabled(isChecked);
        } else if (preference == noticeSwitch) {
            onNoticeChanged(isChecked);
            // The author switch shows the server's answer, not the tap.
            return false;
        } else if (preference == communityTipSwitch) {
            onCommunityTipChanged(isChecked);
        }
        return true;
    }

    /**
     * 设置是否接收推送
     */
    public void setPushEnabled(boolean isChecked) {
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        configChanger.enablePushSwitch(isChecked);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("tg", isChecked ? "1" : "0");
        BEvent.event("mu0503", map);
    }

    /**
     * 作者推送提醒设置
     */
    public void onNoticeChanged(boolean isChecked) {
        // Puts the switch back to its state before the tap; afterwards it changes only through
        // setNoticeStatus.
        noticeSwitch.setChecked(!isChecked);
        EventMapData data = new EventMapData() ;
        data.page_type = "news_notice";
        data.page_name = "消息通知";
        data.cli_res_type = isChecked ? "open" : "close";
        data.block_name = "作者推送提醒";
        Util.clickEvent(data);
        // The request carries VALUE_OPEN or VALUE_CLOSED for the tapped state, not the state now
        // shown.
        presenter.changeSwitch(MessageNotificationPresenter.TYPE_AUTHOR_NOTICE,isChecked ? VALUE_OPEN : VALUE_CLOSED);
    }

    /**
     * 设置互动消息
     */
    public void onCommunityTipChanged(boolean isChecked) {
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        // The setting is saved before the event is sent, and the event's cli_res_type is "open" or
        // "close" for the new state.
        configChanger.enableCommunityTipSwitch(isChecked);
        EventMapData data = new EventMapData() ;
        data.page_type = "news_notice" ;
        data.page_name = "消息通知" ;
        if (!isChecked) {
            data.cli_res_type = "close" ;
        } else {
            data.cli_res_type = "open" ;
        }
        data.block_name = "互动消息" ;
        Util.clickEvent(data);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
