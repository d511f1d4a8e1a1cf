/*
 * Called when the forgot-password link of LoginViewPassword is tapped.
 */
package com.torbedor.iReader.account.Login.ui;

public interface ForgetPasswordListener {
    void onForgetPassword();
}
