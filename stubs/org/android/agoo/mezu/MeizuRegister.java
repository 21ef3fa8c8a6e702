/*
 * Stand-in for Umeng's Meizu push channel (not served). It only records the registration it
 * receives and logs it; no vendor service is reached.
 */
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {
    /** The arguments of the last register call, in order. */
    public static Object[] registration;

    public static void register(Context context, String appId, String appKey) {
        registration = new Object[]{context, appId, appKey};
        Log.i("MeizuRegister", "registered " + java.util.Arrays.toString(registration));
    }
}
