package com.torbedor.iReader.account;

/**
 * What a login form sends: a phone and its SMS code, an account and password, a phone and code
 * that prove the account before its password is changed, or before a forgotten one is reset.
 */
public enum LoginType {
    Phone, Password, ChangePwd, Forget
}
