/*
 * Stand-in for Umeng's Xiaomi push channel (not served). It only records the registration it
 * receives and logs it; no vendor service is reached.
 */
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    /** The arguments of the last register call, in order. */
    public static Object[] registration;

    public static void register(Context context, String appId, String appKey) {
        registration = new Object[]{context, appId, appKey};
        Log.i("MiPushRegistar", "registered " + java.util.Arrays.toString(registration));
    }
}
