/*
 * Lets modules load the account and read its user name.
 */
package com.torbedor.iReader.module.proxy;

public interface AccountProxy {
    void loadAccount();

    String getUserName();
}
