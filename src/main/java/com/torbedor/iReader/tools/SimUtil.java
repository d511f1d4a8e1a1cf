package com.torbedor.iReader.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * What the SIM card tells.
 */
public class SimUtil {

    /** The SIM's own line number, without a leading +86; null when unknown or not permitted. */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number != null && number.startsWith("+86") ? number.substring(3) : number;
        } catch (SecurityException e) {
            return null;
        }
    }
}
