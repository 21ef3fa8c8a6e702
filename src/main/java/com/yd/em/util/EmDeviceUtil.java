package com.yd.em.util;

import android.content.Context;

/**
 * Holds the application context the device answers are read through.
 */
public class EmDeviceUtil {
    private static Context context;

    public static void setContext(Context context) {
        EmDeviceUtil.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
