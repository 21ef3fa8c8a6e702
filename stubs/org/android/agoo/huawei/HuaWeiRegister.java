/*
 * Stand-in for Umeng's Huawei push channel (not served). It only records the registration it
 * receives and logs it; no vendor service is reached.
 */
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    /** The arguments of the last register call, in order. */
    public static Object[] registration;

    public static void register(Application application) {
        registration = new Object[]{application};
        Log.i("HuaWeiRegister", "registered " + java.util.Arrays.toString(registration));
    }
}
