package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/**
 * The answer channel of a plug-in call.
 */
public interface Callback {
    void onResult(Bundle result);
}
