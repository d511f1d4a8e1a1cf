package com.torbedor.iReader.account;

import com.torbedor.iReader.DB.SPHelper;

public class AccountParamUtil {

    /** Keeps the user the request parameters were last built for. */
    public static void initParams() {
        SPHelper.getInstance().setString("param_user", Account.getInstance().getUserName());
    }
}
