package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * Hears where a seek bar was moved to, by a step button or at the end of a drag.
 */
public interface ListenerSeek {
    void adjust(View seek, int value);
}
