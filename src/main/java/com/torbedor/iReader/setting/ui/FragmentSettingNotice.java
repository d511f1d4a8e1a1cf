package com.torbedor.iReader.setting.ui;

/**
 * The notice page: the switches of the messages the app may send (push, author notices,
 * community tips).
 */
public class FragmentSettingNotice extends FragmentMessageNotification {
}
