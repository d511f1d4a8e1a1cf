package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.account.LoginType;

public interface LoginListener {
    /** name: a phone or account name; password: the password or SMS code. */
    void onLogin(LoginType type, String name, String password);
}
