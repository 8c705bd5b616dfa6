/*
 * Returns the subscriber id from a TelephonyManager that is fetched once, from the first context
 * passed, and kept in a static field.
 */
package com.belrebex.txl.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {
    private static TelephonyManager tm;

    public static String getSubscriberId(Context context) {
        if (tm == null) {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return tm.getSubscriberId();
    }
}
