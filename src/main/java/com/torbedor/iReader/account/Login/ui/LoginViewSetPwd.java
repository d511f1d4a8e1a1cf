/*
 * Builds a single new-password field, whose hint is the password rule, and a done button that
 * passes a valid password to the OnSubmitPwdListener.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/**
 * The new-password form.
 */
public class LoginViewSetPwd extends LinearLayout {
    private final EditText passwordEdit;
    private OnSubmitPwdListener listener;

    public interface OnSubmitPwdListener {
        void onSubmitPwd(String pwd);
    }

    public LoginViewSetPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        Forms.setUp(this);
        passwordEdit = Forms.edit(this, R.id.login_set_pwd, R.string.login_pwd_rule, Forms.PASSWORD);
        Forms.button(this, R.id.login_set_submit, R.string.login_done, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken untrimmed, so a leading or trailing space fails the 6-to-16 no-space rule
                // and the rule toast shows; with no listener set a valid password goes nowhere.
                String pwd = passwordEdit.getText().toString();
                if (!Forms.isValidPassword(pwd)) {
                    APP.showToast(R.string.login_pwd_rule);
                } else if (listener != null) {
                    listener.onSubmitPwd(pwd);
                }
            }
        });
    }

    public void setOnClickSubmitPwdListener(OnSubmitPwdListener listener) {
        this.listener = listener;
    }
}
