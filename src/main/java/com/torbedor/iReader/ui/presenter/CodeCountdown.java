package com.torbedor.iReader.ui.presenter;

import android.os.CountDownTimer;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/**
 * The get-code button's wait after a code was sent: it counts the seconds down, then offers to
 * send again.
 */
abstract class CodeCountdown extends CountDownTimer {
    static final long WAIT_MS = 60000;

    CodeCountdown() {
        super(WAIT_MS, 1000);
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
