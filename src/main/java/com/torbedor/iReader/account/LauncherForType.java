package com.torbedor.iReader.account;

/**
 * What the login screen is opened for: logging in, proving the bound phone before it is changed,
 * binding a phone, or changing the password.
 */
public enum LauncherForType {
    LOGIN, CHANGE_PHONE_ORIGIN, BIND_PHONE, CHANGE_PWD
}
