package com.torbedor.iReader.account;

import android.os.Bundle;

public interface BindInfoCallback {
    void onStart();

    /** info holds "bindPhone", "bindWechat" and "bindQQ". */
    void onResult(boolean success, Bundle info);
}
