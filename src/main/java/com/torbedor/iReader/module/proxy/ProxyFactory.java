/*
 * Maps a module interface's Class to a built-in implementation: AccountProxy to one that delegates
 * to Account, and AdProxy to one that offers no ad view of its own and passes strategy loading to
 * AdManager. Any other class yields null, so callers must check the result.
 */
package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.os.Handler;

import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.idriver.ad.IAdView;

/**
 * Makes the program's own implementations of the module interfaces.
 */
public class ProxyFactory {

    /**
     * The unchecked casts hold because each branch returns an instance of exactly the interface it
     * compared against.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createProxy(Class<T> type) {
        if (type == AccountProxy.class) return (T) new LocalAccountProxy();
        if (type == AdProxy.class) return (T) new LocalAdProxy();
        return null;
    }

    private static class LocalAccountProxy implements AccountProxy {
        @Override
        public void loadAccount() {
            Account.getInstance().init(APP.getAppContext(), null);
        }

        @Override
        public String getUserName() {
            return Account.getInstance().getUserName();
        }
    }

    private static class LocalAdProxy implements AdProxy {
        @Override
        public IAdView getAdView(Activity activity, Handler handler, String position) {
            return null;
        }

        @Override
        public void loadAdStrategy(String userName, Object callback) {
            AdManager.loadStrategy(userName);
        }
    }
}
