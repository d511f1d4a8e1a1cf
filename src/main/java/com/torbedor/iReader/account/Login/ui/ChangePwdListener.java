/*
 * Receives the old and new password once the change form's checks pass.
 */
package com.torbedor.iReader.account.Login.ui;

public interface ChangePwdListener {
    void onChangePwd(String oldPwd, String newPwd);
}
