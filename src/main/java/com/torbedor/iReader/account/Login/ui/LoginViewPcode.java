/*
 * Builds a phone and SMS-code form whose purpose is set by two fields: loginType, sent with the
 * login, and smsType, sent with a code request. The get-code link checks the phone and asks the
 * PcodeListener for a code, while the caller drives its label, colour and whether taps count
 * through setGetCode, for a countdown. Submit checks phone, then code, and passes both to the
 * LoginListener with loginType. initForChangePwd or prepareForgetPwd switch the form from a login
 * to proving a phone.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.presenter.LoginPresenter;
import com.vellelor.iReaderFree.R;

/**
 * A phone and SMS-code form: the get-code button with its countdown, the wrong-code hint and
 * the submit button.
 */
public class LoginViewPcode extends LinearLayout {
    /** The SMS sent for a login, or to prove the phone of an account. */
    public static final int SMS_LOGIN = 1;
    public static final int SMS_VERIFY = 2;

    private final EditText phoneEdit;
    private final EditText codeEdit;
    private final TextView getCodeButton;
    private final TextView codeFailView;
    private final Button submitButton;
    private LoginListener loginListener;
    private PcodeListener pcodeListener;
    private LoginPresenter presenter;
    /**
     * A phone login with an SMS login code by default; the two init methods change both fields
     * together.
     */
    private LoginType loginType = LoginType.Phone;
    private int smsType = SMS_LOGIN;
    /**
     * Set only by setGetCode; while false getCode ignores taps, so repeated requests are held off
     * without disabling the view.
     */
    private boolean getCodeClickable = true;

    public LoginViewPcode(Context context) {
        this(context, null);
    }

    public LoginViewPcode(Context context, AttributeSet attrs) {
        super(context, attrs);
        Forms.setUp(this);
        phoneEdit = Forms.edit(this, R.id.login_phone, R.string.login_phone_hint, InputType.TYPE_CLASS_PHONE);
        LinearLayout codeRow = new LinearLayout(context);
        addView(codeRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        codeEdit = Forms.edit(codeRow, R.id.login_code, R.string.login_code_hint, InputType.TYPE_CLASS_NUMBER);
        // Zero width with weight 1 lets the code field take the row's width left over after the
        // get-code link.
        codeEdit.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        getCodeButton = Forms.link(context, R.id.login_get_code, R.string.login_get_code);
        getCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        codeRow.addView(getCodeButton);
        codeFailView = new TextView(context);
        codeFailView.setId(R.id.login_code_fail);
        codeFailView.setText(R.string.login_code_fail);
        codeFailView.setTextColor(APP.getResources().getColor(R.color.login_error));
        // Hidden until submit finds a code of the wrong form or the caller shows it.
        codeFailView.setVisibility(GONE);
        addView(codeFailView);
        submitButton = Forms.button(this, R.id.login_submit, R.string.login_submit, new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void setPcodeListener(PcodeListener listener) {
        pcodeListener = listener;
    }

    public String getPhoneNum() {
        return Forms.text(phoneEdit);
    }

    public void setPhoneNum(String phone) {
        phoneEdit.setText(phone);
    }

    /**
     * Disabling only stops edits; getPhoneNum still reads the text, so a number set beforehand is
     * still sent.
     */
    public void setNameEditable(boolean editable) {
        phoneEdit.setEnabled(editable);
    }

    public void setSubmitName(String name) {
        submitButton.setText(name);
    }

    public void setSMSCode(String code) {
        codeEdit.setText(code);
    }

    /** Proving the account's phone before its password is changed. */
    public void initForChangePwd() {
        // The phone field is locked, so the account's number comes from setPhoneNum; submit then
        // sends ChangePwd and the button reads next.
        setNameEditable(false);
        loginType = LoginType.ChangePwd;
        smsType = SMS_VERIFY;
        setSubmitName(APP.getString(R.string.login_next));
    }

    /** Proving the phone of an account whose password was forgotten. */
    public void prepareForgetPwd() {
        // Unlike initForChangePwd, the phone stays editable and the button keeps its label.
        loginType = LoginType.Forget;
        smsType = SMS_VERIFY;
    }

    /**
     * enable: the button shows it can send (not counting down); clickable: it takes taps; text:
     * its label, the plain "get code" when empty.
     */
    public void setGetCode(boolean enable, boolean clickable, String text) {
        // For example, setGetCode(false, false, "59s") greys the link and drops taps, and
        // setGetCode(true, true, null) brings back the plain get-code label and takes taps again.
        getCodeClickable = clickable;
        getCodeButton.setText(text == null || text.isEmpty() ? APP.getString(R.string.login_get_code) : text);
        getCodeButton.setTextColor(APP.getResources().getColor(enable ? R.color.login_accent : R.color.login_disabled));
    }

    public void setCodeFailVisible(int visibility) {
        codeFailView.setVisibility(visibility);
    }

    public void resetView() {
        // Clears the code and the wrong-code hint but keeps the phone.
        codeEdit.setText("");
        codeFailView.setVisibility(GONE);
    }

    public void onSmsCodeFilled() {
        codeFailView.setVisibility(GONE);
        // Puts the cursor after the code that was just filled in.
        codeEdit.setSelection(codeEdit.length());
    }

    private void getCode() {
        // The phone is checked on tap, not on entry; an invalid one shows a toast and no code is
        // asked for.
        if (!getCodeClickable) return;
        if (!Forms.isValidPhone(getPhoneNum())) {
            APP.showToast(R.string.login_phone_wrong);
            return;
        }
        if (pcodeListener != null) pcodeListener.onGetPcode(getPhoneNum(), smsType);
    }

    /** Checks the phone and code, then hands them to the login listener. */
    public void submit() {
        // Checks run in order: a bad phone gets a toast, an empty code another, and a non-empty
        // code that is not 4 to 6 digits shows the inline hint instead. For "12a4" the hint shows;
        // for "1234" it hides and the login goes out.
        String code = Forms.text(codeEdit);
        if (!Forms.isValidPhone(getPhoneNum())) {
            APP.showToast(R.string.login_phone_wrong);
        } else if (code.isEmpty()) {
            APP.showToast(R.string.login_code_empty);
        } else if (!Forms.isValidCode(code)) {
            setCodeFailVisible(VISIBLE);
        } else {
            codeFailView.setVisibility(GONE);
            if (loginListener != null) loginListener.onLogin(loginType, getPhoneNum(), code);
        }
    }
}
