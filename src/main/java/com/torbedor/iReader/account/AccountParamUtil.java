package com.torbedor.iReader.account;

import com.torbedor.iReader.DB.SPHelper;

public class AccountParamUtil {

    /** Adds the signed-in user (usr) and session (p1) to a request's parameters. */
    public static void addAccountParams(java.util.Map<String, String> params) {
        params.put("usr", Account.getInstance().getUserName());
        params.put("p1", Account.getInstance().getP1());
    }

    /** Keeps the user the request parameters were last built for. */
    public static void initParams() {
        SPHelper.getInstance().setString("param_user", Account.getInstance().getUserName());
    }
}
