/*
 * Builds an old-password and new-password form whose button checks both fields and hands them to a
 * ChangePwdListener; with no listener set, input that passes the checks goes nowhere.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/**
 * Changes the password by giving the old one.
 */
public class LoginViewChangePwdByPwd extends LinearLayout {
    private final EditText oldEdit;
    private final EditText newEdit;
    private ChangePwdListener listener;

    public LoginViewChangePwdByPwd(Context context) {
        super(context);
        Forms.setUp(this);
        oldEdit = Forms.edit(this, R.id.login_old_pwd, R.string.login_old_pwd_hint, Forms.PASSWORD);
        newEdit = Forms.edit(this, R.id.login_new_pwd, R.string.login_new_pwd_hint, Forms.PASSWORD);
        Forms.button(this, R.id.login_change_submit, R.string.login_change, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken untrimmed, so a space anywhere fails the no-space rule rather than being
                // cut off.
                String newPwd = newEdit.getText().toString();
                // The old password is only checked for being non-empty; its format is left to
                // whatever verifies it against the account.
                if (oldEdit.getText().length() == 0) {
                    APP.showToast(R.string.login_pwd_empty);
                } else if (!Forms.isValidPassword(newPwd)) {
                    APP.showToast(R.string.login_pwd_rule);
                } else if (listener != null) {
                    listener.onChangePwd(oldEdit.getText().toString(), newPwd);
                }
            }
        });
    }

    public void setListener(ChangePwdListener listener) {
        this.listener = listener;
    }
}
