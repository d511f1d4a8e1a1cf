/*
 * ThirdPartyBinder calls onStart, then onResult and onFinish on each path.
 */
package com.torbedor.iReader.account;

public interface ThirdPartyBindCallback {
    void onStart();

    void onResult(boolean result, String msg);

    void onFinish();
}
