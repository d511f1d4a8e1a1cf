package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * Hears a tap on a seek bar's step button, with the step it made.
 */
public interface ListenerSeekBtnClick {
    void onClick(View seek, int step);
}
