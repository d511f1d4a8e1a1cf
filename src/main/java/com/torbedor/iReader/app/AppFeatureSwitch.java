package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Feature switches that the server's sys-init answer sets (SysInitRequester).
 */
public class AppFeatureSwitch {
    public static final String KEY_EXCHANGE_CODE = "switch_exchange_code";
    public static final String KEY_FUNCTION = "switch_function";

    /** The general function switch; off hides listening, guides and sharing. */
    public static boolean isEnabled() {
        return SPHelper.getInstance().getBoolean(KEY_FUNCTION, true);
    }
    public static final String KEY_WEIXIN = "switch_weixin";
    public static final String KEY_THIRD_LOGIN_HIDDEN = "switch_third_login_hidden";

    public static boolean isExchangeCodeEnabled() {
        return SPHelper.getInstance().getBoolean(KEY_EXCHANGE_CODE, false);
    }

    /** WeChat login is offered unless the server turns it off. */
    public static boolean isWeixinEnabled() {
        return SPHelper.getInstance().getBoolean(KEY_WEIXIN, true);
    }
}
