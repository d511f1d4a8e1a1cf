package com.torbedor.iReader.account.Login.ui;

/**
 * The third-party platforms a user can log in with.
 */
public interface OnUiPlatformClickListener {
    enum Platform {
        weixin, qq, sina
    }
}
