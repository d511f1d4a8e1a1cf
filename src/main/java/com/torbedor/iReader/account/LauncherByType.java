package com.torbedor.iReader.account;

/**
 * Who opened the login screen; it comes back with the result, so the opener knows what to go on with.
 */
public enum LauncherByType {
    RESETSOFTPSW, ACCOUNTSAFE, SwitchUser, AppLock, JSBindPhone
}
