package com.torbedor.iReader.setting.ui;

/**
 * Created with each settings page; the pages' rows come from their preferences, so it holds
 * nothing.
 */
public class SettingAdapter {
}
