package com.torbedor.iReader.ui.presenter;

import android.os.CountDownTimer;

import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

/**
 * The get-code button's wait after a code was sent: it counts the seconds down, then offers to
 * send again. send asks the account service for the code.
 */
abstract class CodeCountdown extends CountDownTimer {
    static final long WAIT_MS = 60000;

    CodeCountdown() {
        super(WAIT_MS, 1000);
    }

    /** form: the request's names and values; the button waits for the answer, then counts down or is offered again. */
    void send(String... form) {
        onState(false, false, "");
        AccountHelper.post(URL.URL_ACCOUNT_PCODE, new AccountHelper.Callback() {
            @Override
            public void onResult(int code, JSONObject body, String msg) {
                if (body == null) {
                    APP.showToast(msg);
                    onState(true, true, "");
                    return;
                }
                APP.showToast(R.string.login_code_sent);
                cancel();
                start();
            }
        }, form);
    }

    @Override
    public void onTick(long millisLeft) {
        onState(false, false, APP.getResources().getString(R.string.login_countdown, (int) ((millisLeft + 999) / 1000)));
    }

    @Override
    public void onFinish() {
        onState(true, true, "");
    }

    /** The get-code button's state: see LoginViewPcode.setGetCode. */
    abstract void onState(boolean enable, boolean clickable, String text);
}
