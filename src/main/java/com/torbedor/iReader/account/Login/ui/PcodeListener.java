package com.torbedor.iReader.account.Login.ui;

/**
 * The get-code button of LoginViewPcode was tapped with a valid phone. The login page takes it
 * as onGetPcode, the forgot-password page as onSendCode: one call, both names.
 */
public interface PcodeListener {
    default void onGetPcode(String phone, int smsType) {
        onSendCode(phone, smsType);
    }

    default void onSendCode(String phone, int type) {
    }
}
