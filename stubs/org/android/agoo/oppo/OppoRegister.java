/*
 * Stand-in for Umeng's OPPO push channel (not served). It only records the registration it
 * receives and logs it; no vendor service is reached.
 */
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    /** The arguments of the last register call, in order. */
    public static Object[] registration;

    public static void register(Context context, String appKey, String appSecret) {
        registration = new Object[]{context, appKey, appSecret};
        Log.i("OppoRegister", "registered " + java.util.Arrays.toString(registration));
    }
}
