/*
 * Stand-in for Umeng's vivo push channel (not served). It only records the registration it
 * receives and logs it; no vendor service is reached.
 */
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    /** The arguments of the last register call, in order. */
    public static Object[] registration;

    public static void register(Context context) {
        registration = new Object[]{context};
        Log.i("VivoRegister", "registered " + java.util.Arrays.toString(registration));
    }
}
