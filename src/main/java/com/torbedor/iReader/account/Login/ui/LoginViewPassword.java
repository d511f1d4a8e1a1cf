/*
 * Builds a name and password form: its button and submit check both fields and pass them on as a
 * Password login, and its forgot-password link calls the ForgetPasswordListener. Both listeners
 * may be set at any time, since each tap checks them for null.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/**
 * An account (phone or account name) and password form, with the forgot-password link.
 */
public class LoginViewPassword extends LinearLayout {
    private final EditText nameEdit;
    private final EditText passwordEdit;
    private LoginListener loginListener;
    private ForgetPasswordListener forgetPasswordListener;

    public LoginViewPassword(Context context) {
        super(context);
        Forms.setUp(this);
        nameEdit = Forms.edit(this, R.id.login_name, R.string.login_name_hint, InputType.TYPE_CLASS_TEXT);
        passwordEdit = Forms.edit(this, R.id.login_pwd, R.string.login_pwd_hint, Forms.PASSWORD);
        Forms.button(this, R.id.login_pwd_submit, R.string.login_submit, new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        TextView forget = Forms.link(context, R.id.login_forget, R.string.login_forget);
        forget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forgetPasswordListener != null) forgetPasswordListener.onForgetPassword();
            }
        });
        addView(forget, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void setForgetPasswordListener(ForgetPasswordListener listener) {
        forgetPasswordListener = listener;
    }

    /**
     * Only fills the name field, for example with a phone already known; nothing is submitted.
     */
    public void setPhoneNum(String phone) {
        nameEdit.setText(phone);
    }

    /**
     * The name is trimmed before both the check and the send, so "  abc " goes out as "abc"; the
     * password goes out as typed and is only checked for being non-empty.
     */
    public void submit() {
        if (Forms.text(nameEdit).isEmpty()) {
            APP.showToast(R.string.login_name_empty);
        } else if (passwordEdit.getText().length() == 0) {
            APP.showToast(R.string.login_pwd_empty);
        } else if (loginListener != null) {
            loginListener.onLogin(LoginType.Password, Forms.text(nameEdit), passwordEdit.getText().toString());
        }
    }
}
